// Working replacement of the StandOut library's window flags (wei.mark.standout), as the app's
// StandOutWindow subclass ORs them into getFlags(id).
package wei.mark.standout.constants;

/**
 * Holds only three of StandOut's window flags.
 */
public class StandOutFlags {
	/** Dragging the body moves the window. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1;
	/** The window never takes input focus. */
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
	/** The window is kept inside the display. */
	public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 2;
}
