// Working replacement of the StandOut library's window view (wei.mark.standout.ui.Window): the
// FrameLayout that StandOutWindow adds to the WindowManager. Its one child, the body, holds the views
// the service builds in createAndAttachView. It has the layout editor, flags, display-edge limits and
// body dragging.
package wei.mark.standout.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.constants.StandOutFlags;

public class Window extends FrameLayout {

	private final StandOutWindow service;
	private final int id;
	private final WindowManager windowManager;
	private StandOutLayoutParams params;
	private int flags;
	private final Point display = new Point();

	private MotionEvent down;
	private int downX, downY;
	private boolean dragging;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			service.onLongClick(id, Window.this, Window.this, down);
		}
	};

	public Window(StandOutWindow service, int id) {
		super(service);
		this.service = service;
		this.id = id;
		windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getRealSize(display);
		// Only a plain body is added, so no title bar or close and hide buttons are ever built.
		// StandOut's Window builds those system decorations when its decoration flag is set.
		FrameLayout body = new FrameLayout(service);
		addView(body);
		// Flags stay zero and params stay null until setFlags and setLayoutParams are called.
		// StandOut's Window reads both from the service in its constructor.
		service.createAndAttachView(id, body);
	}

	public void setLayoutParams(StandOutLayoutParams params) {
		this.params = params;
	}

	@Override
	public StandOutLayoutParams getLayoutParams() {
		return params;
	}

	/** Replaces the StandOut flags; the window is focusable unless FLAG_WINDOW_FOCUSABLE_DISABLE is set. */
	public void setFlags(int flags) {
		this.flags = flags;
		if ((flags & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0)
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		else
			params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	/** The hidden state is a 1x1 window. */
	public boolean isHideWindow() {
		return params.width == 1 && params.height == 1;
	}

	/** Re-reads the display size used for the edge limits; true when it already has the asked orientation. */
	public boolean resetDisplaySize(boolean isPortrait) {
		windowManager.getDefaultDisplay().getRealSize(display);
		return (display.y >= display.x) == isPortrait;
	}

	public Editor edit() {
		return new Editor();
	}

	/** Chained changes to the window's current layout params, applied by commit(). */
	public class Editor {
		public Editor setSize(int width, int height) {
			params.width = width;
			params.height = height;
			return this;
		}

		public Editor setPosition(int x, int y) {
			params.x = x;
			params.y = y;
			return this;
		}

		public Editor setOrientation(int screenOrientation) {
			params.screenOrientation = screenOrientation;
			return this;
		}

		public void commit() {
			if ((flags & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0 && params.width > 0 && params.height > 0) {
				params.x = Math.max(0, Math.min(params.x, display.x - params.width));
				params.y = Math.max(0, Math.min(params.y, display.y - params.height));
			}
			if (getParent() != null) // a window the service took off the screen keeps its params
				windowManager.updateViewLayout(Window.this, params);
		}
	}

	/**
	 * Touches that the content leaves come here. A move past the threshold drags a floating window
	 * when FLAG_BODY_MOVE_ENABLE is set; a press held without a drag is a long click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (service.onTouchBody(id, this, this, event))
			return true;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down = MotionEvent.obtain(event);
			downX = params.x;
			downY = params.y;
			dragging = false;
			service.onTouchDown(id, this, this, event);
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (down == null)
				break;
			float dx = event.getRawX() - down.getRawX(), dy = event.getRawY() - down.getRawY();
			if (!dragging && Math.hypot(dx, dy) > service.getThreshold()) {
				removeCallbacks(longPress);
				dragging = (flags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0 && service.isFloatingWindow();
			}
			if (dragging)
				edit().setPosition(downX + (int) dx, downY + (int) dy).commit();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragging)
				service.onWindowPositionChanged(params.x, params.y);
			dragging = false;
			if (down != null)
				down.recycle();
			down = null;
			break;
		}
		return true;
	}
}
