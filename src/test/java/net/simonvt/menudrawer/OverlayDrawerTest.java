package net.simonvt.menudrawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.rentatix.live.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's Application
public class OverlayDrawerTest {

	@Test
	public void openAndAnimatedCloseTellTheListeners() {
		Context context = RuntimeEnvironment.getApplication();
		OverlayDrawer drawer = new OverlayDrawer(context, null);
		View menu = new View(context), content = new View(context);
		menu.setId(R.id.mdMenu);
		content.setId(R.id.mdContent);
		drawer.addView(menu);
		drawer.addView(content);
		drawer.onFinishInflate();
		drawer.setMenuSize(200);
		final List<Integer> states = new ArrayList<Integer>();
		final float[] ratio = new float[1];
		drawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
			@Override
			public void onDrawerStateChange(int oldState, int newState) {
				states.add(newState);
			}

			@Override
			public void onDrawerSlide(float openRatio, int offsetPixels) {
			}
		});
		drawer.setOnMenuOpenRatioUpdateListener((openRatio, menuSizePx, offsetPixels) -> ratio[0] = openRatio);

		drawer.openMenu(false, 100);
		assertEquals(1f, ratio[0], 0f);
		assertEquals(0f, menu.getTranslationX(), 0f);

		drawer.closeMenu(true, 10);
		assertEquals(MenuDrawer.STATE_CLOSING, drawer.getDrawerState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList(MenuDrawer.STATE_OPEN, MenuDrawer.STATE_CLOSING, MenuDrawer.STATE_CLOSED), states);
		assertEquals(0f, ratio[0], 0f);
		assertEquals(-200f, menu.getTranslationX(), 0f);
	}
}
