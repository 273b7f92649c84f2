/*
 * Draws the floating recording overlay, which has a time label and three tap targets, and forwards
 * user actions to a MainWindowCallbackListener. Home launches the recorder screen, corner changes
 * the scale, and hide opens a popup menu. That menu is built fresh from DropDownListItem entries
 * whose Runnables call back into the listener. The listener must be set before any tap, before the
 * menu lists are built and before setVisible shows the view, because those paths call it without a
 * null check. Visibility passes through an isInitialize gate, and the recording callbacks swap the
 * icon and reset the time.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.service.contextmenu.DropDownListItem;

import java.util.ArrayList;
import java.util.List;

public class FloatingView extends FrameLayout implements View.OnClickListener {
	private final YWMLog logger = new YWMLog(FloatingView.class);

	private View rootView;
	private MainWindow.MainWindowCallbackListener mainWindowCallbackListener;
	private View layout_floating_home, layout_floating_hide, layout_floating_corner;
	private TextView floating_recording_time;
	private ImageView floating_corner;
	private Context context;
	/**
	 * References to the most recently shown menus; each show builds a new PopupWindow and
	 * overwrites the reference.
	 */
	private PopupWindow mainPopup, subPopup;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stays false until the first setVisible or onRecordingStarted call; setVisible uses it to
	 * treat its first call differently.
	 */
	private boolean isInitialize = false;

	public FloatingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		// Inflated with attachToRoot true, so rootView is this FrameLayout and the lookups below
		// search the inflated children.
		rootView = mLayoutInflater.inflate(R.layout.floating_window, this, true);
		floating_recording_time = (TextView) rootView.findViewById(R.id.floating_recording_time);
		floating_corner = (ImageView) rootView.findViewById(R.id.floating_corner);
		layout_floating_home = rootView.findViewById(R.id.layout_floating_home);
		layout_floating_hide = rootView.findViewById(R.id.layout_floating_hide);
		layout_floating_corner = rootView.findViewById(R.id.layout_floating_corner);

		layout_floating_hide.setOnClickListener(this);
		layout_floating_corner.setOnClickListener(this);
		layout_floating_home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked child's id; only the three views registered in the constructor
		// reach here.
		switch (v.getId()) {
		case R.id.layout_floating_home: {
			mainWindowCallbackListener.launchRecorderActivity();
			break;
		}
		case R.id.layout_floating_hide: {
			showDropDownMenu(v);
			break;
		}
		case R.id.layout_floating_corner: {
			mainWindowCallbackListener.changeScale();
			break;
		}
		}
	}

	public void setRecordingTime(String recodringTime) {
		floating_recording_time.setText(recodringTime);
	}

	public MainWindow.MainWindowCallbackListener getMainWindowCallbackListener() {
		return mainWindowCallbackListener;
	}

	public void setMainWindowCallbackListener(MainWindow.MainWindowCallbackListener mainWindowCallbackListener) {
		this.mainWindowCallbackListener = mainWindowCallbackListener;
	}

	public void setResizeIcon(int iconResource) {
		floating_corner.setImageResource(iconResource);
	}

	/**
	 * Places the context popup on the side away from the anchor. For example, in landscape at
	 * 1920x1080 and density 3, displayHeight is 1080 - 75 = 1005, so the width is larger. An
	 * anchor centred at x=400 lies left of 960, which gives gravity RIGHT with an x offset of
	 * -150. In portrait the anchor's vertical centre is compared with half of displayHeight to
	 * choose BOTTOM or TOP. There the offsets are passed as (y, x), so the -150 becomes the
	 * vertical offset.
	 */
	public void showSystemMenu(View v) {
		PopupWindow contentPopup = getContextDropDown();

		if (contentPopup != null) {

			DisplayMetrics metrics = this.getResources().getDisplayMetrics();
			int displayWidth = metrics.widthPixels;
			int displayHeight = (int) (metrics.heightPixels - (25 * metrics.density));
			int[] location = new int[2];
			int gravity = Gravity.CENTER;
			int x = 0;
			int y = 0;
			v.getLocationOnScreen(location);

			if (displayWidth > displayHeight) {
				if ((displayWidth / 2) > (location[0] + (v.getWidth() / 2))) {
					gravity = Gravity.RIGHT;
					x = -150;
				} else {
					gravity = Gravity.LEFT;
					x = -150;
				}
				contentPopup.showAtLocation(v, gravity, x, y);
			} else {
				if ((displayHeight / 2) > (location[1] + (v.getHeight() / 2))) {
					gravity = Gravity.BOTTOM;
					x = -150;
				} else {
					gravity = Gravity.TOP;
					x = -150;
				}
				contentPopup.showAtLocation(v, gravity, y, x);
			}
		}
	}
	
	/**
	 * Builds a focusable popup from getContextItems, which yields the same two entries as
	 * getDropDownSubItems; a null list gives an empty popup. Unlike the other two builders, this
	 * one measures layout_root before returning.
	 */
	public PopupWindow getContextDropDown() {
		final List<DropDownListItem> dropDownListItems = getContextItems();
		final LinearLayout layout_root;
		final LinearLayout layout_drop_down;
		final PopupWindow contentPopup;
		List<DropDownListItem> list = null; 
		
		if (dropDownListItems != null) {
			list = dropDownListItems;
		} else {
			list = new ArrayList<DropDownListItem>();
		}

		layout_root = (LinearLayout) mLayoutInflater.inflate(R.layout.rotate_dropdown_list, null);
		layout_drop_down = (LinearLayout) layout_root.findViewById(R.id.layout_drop_down);
		contentPopup = new PopupWindow(layout_root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		for (final DropDownListItem item : list) {
			final ViewGroup row = (ViewGroup) mLayoutInflater.inflate(R.layout.drop_down_list_item, null);
			layout_drop_down.addView(row);

			final ImageView icon = (ImageView) row.findViewById(R.id.icon);

			// An icon value of -1 means no icon and collapses the ImageView.
			if (item.icon == -1) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(item.icon);
			}

			final TextView description = (TextView) row.findViewById(R.id.description);
			description.setText(item.description);

			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The action runs before dismiss, so it executes while this popup is still
					// showing.
					item.action.run();
					contentPopup.dismiss();
				}
			});
		}

		Drawable d = getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
		contentPopup.setBackgroundDrawable(d);
		layout_root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		return contentPopup;
	}
	
	/**
	 * Built the same way as getContextDropDown, but with sub_drop_down_list_item rows, which have
	 * no icon view, and without the measure call.
	 */
	public PopupWindow getSubItemDropDown() {
		final List<DropDownListItem> dropDownListItems = getDropDownSubItems();
		final LinearLayout layout_root;
		final LinearLayout layout_drop_down;
		final PopupWindow contentPopup;
		List<DropDownListItem> list = null;

		if (dropDownListItems != null) {
			list = dropDownListItems;
		} else {
			list = new ArrayList<DropDownListItem>();
		}

		layout_root = (LinearLayout) mLayoutInflater.inflate(R.layout.rotate_dropdown_list, null);
		layout_drop_down = (LinearLayout) layout_root.findViewById(R.id.layout_drop_down);
		contentPopup = new PopupWindow(layout_root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		for (final DropDownListItem item : list) {
			final ViewGroup row = (ViewGroup) mLayoutInflater.inflate(R.layout.sub_drop_down_list_item, null);
			layout_drop_down.addView(row);

			final TextView description = (TextView) row.findViewById(R.id.description);
			description.setText(item.description);

			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					item.action.run();
					contentPopup.dismiss();
				}
			});
		}

		Drawable d = getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
		contentPopup.setBackgroundDrawable(d);

		return contentPopup;
	}
	
	/**
	 * Builds the main menu for the hide button from getDropDownItems. A new popup is made on every
	 * call, so the entries reflect the recording state at that moment.
	 */
	public PopupWindow getDropDown() {
		final List<DropDownListItem> dropDownListItems = getDropDownItems();
		final LinearLayout layout_root;
		final LinearLayout layout_drop_down;
		final PopupWindow contentPopup;
		List<DropDownListItem> list = null; 
		
		if (dropDownListItems != null) {
			list = dropDownListItems;
		} else {
			list = new ArrayList<DropDownListItem>();
		}

		layout_root = (LinearLayout) mLayoutInflater.inflate(R.layout.rotate_dropdown_list, null);
		layout_drop_down = (LinearLayout) layout_root.findViewById(R.id.layout_drop_down);
		contentPopup = new PopupWindow(layout_root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		for (final DropDownListItem item : list) {
			final ViewGroup row = (ViewGroup) mLayoutInflater.inflate(R.layout.drop_down_list_item, null);
			layout_drop_down.addView(row);

			final ImageView icon = (ImageView) row.findViewById(R.id.icon);

			if (item.icon == -1) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(item.icon);
			}

			final TextView description = (TextView) row.findViewById(R.id.description);
			description.setText(item.description);

			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					item.action.run();					
					contentPopup.dismiss();
				}
			});
		}

		Drawable d = getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
		contentPopup.setBackgroundDrawable(d);

		return contentPopup;
	}
	
	public List<DropDownListItem> getDropDownSubItems() {
		final List<DropDownListItem> list = new ArrayList<DropDownListItem>();
		// The general movie entry passes video type 1 to the listener, and the archive entry calls
		// setArchiveMovie; both use -1, so no icon is shown.
		list.add(new DropDownListItem(-1, AndroidUtil.getString(context, R.string.general_movie), new Runnable() {
			public void run() {
				mainWindowCallbackListener.setVideoType(1);
			}
		}));
		list.add(new DropDownListItem(-1, AndroidUtil.getString(context, R.string.archive_movie), new Runnable() {
			public void run() {
				mainWindowCallbackListener.setArchiveMovie();
			}
		}));

		return list;
	}
	
	public List<DropDownListItem> getDropDownItems() {
		final List<DropDownListItem> list = new ArrayList<DropDownListItem>();
		
		// The first entry is a stop item while recording and a record item otherwise; both toggle
		// recording, so only the label and icon differ.
		if(mainWindowCallbackListener.isVideoRecording()){
			list.add(new DropDownListItem(R.drawable.icon_stop, AndroidUtil.getString(context, R.string.stop), new Runnable() {
				public void run() {
					mainWindowCallbackListener.toggleRecording();
				}
			}));
		} else {
			list.add(new DropDownListItem(R.drawable.icon_camera_background, AndroidUtil.getString(context, R.string.btn_record), new Runnable() {
				public void run() {
					mainWindowCallbackListener.toggleRecording();
				}
			}));
		}
		list.add(new DropDownListItem(android.R.drawable.ic_menu_view, AndroidUtil.getString(context, R.string.hide), new Runnable() {
			public void run() {
				mainWindowCallbackListener.hideFloatingView();
			}
		}));
		list.add(new DropDownListItem(android.R.drawable.ic_menu_preferences, AndroidUtil.getString(context, R.string.record_menu_preference), new Runnable() {
			public void run() {
				String ACTION_INTENT	= "com.autoboy.live.IntentReceiver";
				Intent intent;
				if (IntentHandler.isIntentAvailable(context, ACTION_INTENT)) {
					try {
						intent = new Intent(ACTION_INTENT);
						// NEW_TASK is needed because the context is the application, not an
						// Activity; the extras select tab 1 and the target action. If the action
						// has no handler, or starting it throws, a long toast is shown instead.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("tab_no", 1);
						intent.putExtra("targetAction", "com.rentatix.live.preference.SettingActivity");
						context.startActivity(intent);
					} catch (Exception e) {
						logger.e("ErrorMsg : " + e.getMessage());
						((GlobalApplication) context).showToast(
								AndroidUtil.getString(FloatingView.this.context, R.string.ywm_message_for_pro_settings), Toast.LENGTH_LONG);
					}
				} else {
					((GlobalApplication) context).showToast(AndroidUtil.getString(FloatingView.this.context, R.string.ywm_message_for_pro_settings),
							Toast.LENGTH_LONG);
				}
			}
		}));
		list.add(new DropDownListItem(android.R.drawable.ic_menu_close_clear_cancel, AndroidUtil.getString(context, R.string.text_exit), new Runnable() {
			public void run() {
				mainWindowCallbackListener.destoryWindow();
			}
		}));

		return list;
	}
	
	/**
	 * The context entries are the sub items, so showSystemMenu and showSubPopup list the same
	 * choices in different row layouts.
	 */
	public List<DropDownListItem> getContextItems() {
		return getDropDownSubItems();
	}

	public void showDropDownMenu(View v) {
		mainPopup = getDropDown();
		if(mainPopup != null) {
			// Anchored to the top-right of the window that contains v, with no offset; getDropDown
			// always returns a new popup, so this check always passes.
			mainPopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
		}
	}
	
	
	public void showSubPopup(View v) {
		// A null anchor shows nothing and leaves subPopup unchanged.
		if(v != null) {
			subPopup = getSubItemDropDown();
			subPopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
		}
		
	}

	public void showContextMenu(View v) {
		showSystemMenu(v);
	}

	public void showOverlay() {
		layout_floating_home.setVisibility(View.VISIBLE);
		layout_floating_hide.setVisibility(View.VISIBLE);
		layout_floating_corner.setVisibility(View.VISIBLE);
	}

	public void hideOverlay() {
		layout_floating_home.setVisibility(View.GONE);
		layout_floating_hide.setVisibility(View.GONE);
		layout_floating_corner.setVisibility(View.GONE);
	}

	/**
	 * The first call always hides the view and marks it initialized, whatever flag is. Later calls
	 * apply flag and sync the icon: hiding, or showing while not recording, resets to the stopped
	 * state, and showing while recording sets the recording icon. Calling setVisible(VISIBLE)
	 * twice therefore gives GONE and then VISIBLE.
	 */
	public void setVisible(final int flag) {
		if (!isInitialize) {
			setInitialize(true);
			setVisibility(View.GONE);
		} else {
			setVisibility(flag);
			if (flag != View.VISIBLE) {
				onRecordingStoped();
			} else {
				if (mainWindowCallbackListener.isVideoRecording()) {
					onRecordingStarted();
				} else {
					onRecordingStoped();
				}
			}
		}
	}

	public boolean isInitialize() {
		return isInitialize;
	}

	public void setInitialize(boolean isInitialize) {
		this.isInitialize = isInitialize;
	}

	/**
	 * If no setVisible call came first, this shows the view and uses up the first-call gate, so a
	 * later setVisible applies its flag directly.
	 */
	public void onRecordingStarted() {
		if (!isInitialize) {
			setInitialize(true);
			setVisibility(View.VISIBLE);
		}
		floating_recording_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_rec1, 0, 0, 0);
	}

	public void onRecordingStoped() {
		// The label is reset to 00:00 along with the stopped icon, which clears the last recording
		// time.
		floating_recording_time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_rec3, 0, 0, 0);
		setRecordingTime("00:00");
		setRecordingTime("00:00");
	}

	/**
	 * Uses the home button's visibility as the state for all three controls, so each touch shows
	 * or hides them together.
	 */
	public void onTouchDown() {
		if (layout_floating_home.getVisibility() == View.GONE) {
			showOverlay();
		} else {
			hideOverlay();
		}
	}
}
