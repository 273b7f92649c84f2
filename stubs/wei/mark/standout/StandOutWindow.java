// Working replacement of the StandOut library (wei.mark.standout) in the form the app calls: a
// Service that adds its windows to the WindowManager as overlays, shows, moves, resizes and closes
// them, and turns its start intents into the subclass's action hooks.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

	/** onStartCommand's answer to a stop-and-destroy request. */
	public static final int STOP_AND_DESTROY = -1000;

	private static final String EXTRA_ID = "id";
	private static final String ACTION_STOP_AND_DESTROY = "STOP_AND_DESTROY";

	/**
	 * Windows are kept for each service object here, while the library keeps them in a static
	 * cache keyed by class and id.
	 */
	private final SparseArray<Window> windows = new SparseArray<Window>();

	public static Intent getInitIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return new Intent(context, cls).putExtra(EXTRA_ID, id);
	}

	public static Intent getGoHomeIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getInitIntent(context, cls, id).setAction("GO_HOME");
	}

	public static Intent getVisibleIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getInitIntent(context, cls, id).setAction("VISIBLE");
	}

	public static Intent getHideIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getInitIntent(context, cls, id).setAction("HIDE");
	}

	public static Intent getToggleRecordingIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getInitIntent(context, cls, id).setAction("STOP_RECORDING");
	}

	public static Intent getTogglePhotoIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getInitIntent(context, cls, id).setAction("ACTION_TOGGLE_PHOTO");
	}

	public static Intent getKillAutoboyIntent(Context context, Class<? extends StandOutWindow> cls) {
		return new Intent(context, cls).setAction("KILL_AUTOBOY");
	}

	/** Asks the running service to stop; its onStartCommand answers STOP_AND_DESTROY. */
	public static void stopAndDestory(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getInitIntent(context, cls, id).setAction(ACTION_STOP_AND_DESTROY));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Runs the hook of a StandOut action; any other action is left to the subclass. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		int id = intent.getIntExtra(EXTRA_ID, 0);
		if (ACTION_STOP_AND_DESTROY.equals(action))
			return STOP_AND_DESTROY;
		if ("VISIBLE".equals(action))
			visible(id);
		else if ("HIDE".equals(action))
			hideWindow(id);
		else if ("STOP_RECORDING".equals(action))
			toggleRecordingAction(id);
		else if ("ACTION_TOGGLE_PHOTO".equals(action))
			togglePhotoAction(id);
		else if ("GO_HOME".equals(action))
			goHome();
		else if ("KILL_AUTOBOY".equals(action))
			killAutoboy();
		return START_NOT_STICKY;
	}

	/** Takes every window off the screen; each stays known until close(id), so the subclass can still read it. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < windows.size(); i++)
			removeWindow(windows.valueAt(i));
	}

	public Window getWindow(int id) {
		return windows.get(id);
	}

	public boolean isExistingId(int id) {
		return windows.get(id) != null;
	}

	/** Creates the window on first use (its body built by createAndAttachView), adds it and animates its body in. */
	public Window show(int id) {
		Window window = windows.get(id);
		// No onShow hook is asked before the window is created and added, while the library lets
		// the subclass cancel a show from that hook.
		if (window == null) {
			window = new Window(this, id);
			window.setLayoutParams(getParams(id, window));
			window.setFlags(getFlags(id));
			Animation animation = getShowAnimation(id);
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, window.getLayoutParams());
			windows.put(id, window);
			if (animation != null)
				window.getChildAt(0).startAnimation(animation);
		}
		return window;
	}

	/** Removes the window after its body's hide animation; an unknown id is ignored. */
	public void close(int id) {
		final Window window = windows.get(id);
		if (window == null)
			return;
		// The window leaves the map at once, with no onClose hook that could stop it, while the
		// library lets the subclass cancel a close.
		windows.remove(id);
		Animation animation = window.isShown() ? getHideAnimation(id) : null;
		if (animation == null) {
			removeWindow(window);
		} else {
			window.getChildAt(0).startAnimation(animation);
			window.postDelayed(() -> removeWindow(window), animation.getDuration());
		}
	}

	private void removeWindow(Window window) {
		try {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeViewImmediate(window);
		} catch (IllegalArgumentException notAttached) {
			// already removed
		}
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	/** Builds the window's content into frame, once, when show(id) creates the window. */
	public abstract void createAndAttachView(int id, FrameLayout frame);

	/** The params a new window is added with. */
	public abstract StandOutLayoutParams getParams(int id, Window window);

	/** StandOutFlags bits of the window. */
	public int getFlags(int id) {
		return 0;
	}

	public Animation getShowAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
	}

	public Animation getHideAnimation(int id) {
		return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
	}

	/** No persistent notification is posted here: the subclass runs its own. */
	public String getPersistentNotificationMessage(int id) {
		return null;
	}

	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	/** First look at every touch the window's content leaves; true consumes it. */
	public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
		return false;
	}

	public void onTouchDown(int id, Window window, View view, MotionEvent event) {
	}

	/** A press held without a drag. */
	public void onLongClick(int id, Window window, View view, MotionEvent event) {
	}

	/** No resize handle is drawn here, so this is never called by the window. */
	public void onClickResize(int id, Window window, View view, MotionEvent event) {
	}

	/** Distance in pixels a touch must travel before it drags the window. */
	public int getThreshold() {
		return ViewConfiguration.get(this).getScaledTouchSlop();
	}

	/** Told the window's new x and y when a drag ends. */
	public void onWindowPositionChanged(int x, int y) {
	}

	public boolean isPortraitMode() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public boolean isHideWindow() {
		return false;
	}

	/** Only a floating window is dragged. */
	public boolean isFloatingWindow() {
		return false;
	}

	/** Hooks of the start actions VISIBLE, HIDE, STOP_RECORDING, ACTION_TOGGLE_PHOTO, GO_HOME and KILL_AUTOBOY. */
	public void visible(int id) {
	}

	public void hideWindow(int id) {
	}

	public void toggleRecordingAction(int id) {
	}

	public void togglePhotoAction(int id) {
	}

	public void goHome() {
	}

	public void killAutoboy() {
	}

	/** Hooks the subclass runs itself. */
	public void onScaleUp() {
	}

	public void startBackground(int id) {
	}

	public void onStandbyWindow(int id) {
	}

	/** Overlay window parameters: top-left gravity, x/y in pixels, translucent. */
	public static class StandOutLayoutParams extends WindowManager.LayoutParams {

		/** The id and the minimum size are taken as the callers pass them; nothing resizes below them here. */
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos, int minWidth, int minHeight) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
					FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
			// x and y are stored exactly as given, while the library's params also accept special
			// values such as CENTER and AUTO_POSITION and place the window from the display size.
			x = xpos;
			y = ypos;
			gravity = Gravity.TOP | Gravity.LEFT;
		}
	}
}
