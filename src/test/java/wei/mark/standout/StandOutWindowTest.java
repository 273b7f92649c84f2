package wei.mark.standout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's Application
public class StandOutWindowTest {

	/** A floating window that hides itself to 1x1 on HIDE, as the app's preview does. */
	public static class Floating extends StandOutWindow {
		int savedX = -1;

		@Override public String getAppName() { return "test"; }
		@Override public int getAppIcon() { return 0; }
		@Override public void createAndAttachView(int id, FrameLayout frame) { frame.addView(new View(this)); }
		@Override public StandOutLayoutParams getParams(int id, Window window) { return new StandOutLayoutParams(id, 200, 100, 10, 20, 200, 100); }
		@Override public int getFlags(int id) { return StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE; }
		@Override public boolean isFloatingWindow() { return true; }
		@Override public void onWindowPositionChanged(int x, int y) { savedX = x; }

		@Override
		public void hideWindow(int id) {
			getWindow(id).setLayoutParams(new StandOutLayoutParams(0, 1, 1, 0, 0, 1, 1));
			getWindow(id).edit().setSize(1, 1).setPosition(0, 0).commit();
		}
	}

	@Test
	public void windowIsAddedHiddenAndRemovedThroughWindowManager() {
		Floating service = Robolectric.buildService(Floating.class).create().get();
		ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));

		Window window = service.show(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(window), wm.getViews());
		assertTrue((window.getLayoutParams().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

		service.onStartCommand(StandOutWindow.getHideIntent(service, Floating.class, 0), 0, 1);
		assertTrue(window.isHideWindow());
		assertSame(window.getLayoutParams(), ReflectionHelpers.getField(window, "mLayoutParams"));

		StandOutWindow.stopAndDestory(service, Floating.class, 0);
		Intent stop = shadowOf(service).getNextStartedService();
		assertEquals(StandOutWindow.STOP_AND_DESTROY, service.onStartCommand(stop, 0, 2));

		service.close(0);
		service.close(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(wm.getViews().isEmpty());
		assertNull(service.getWindow(0));
	}

	@Test
	public void dragMovesFloatingWindowAndReportsPosition() {
		Floating service = Robolectric.buildService(Floating.class).create().get();
		Window window = service.show(0);
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 55, 45, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 55, 45, 0));
		assertEquals(60, window.getLayoutParams().x);
		assertEquals(60, window.getLayoutParams().y);
		assertEquals(60, service.savedX);
	}
}
