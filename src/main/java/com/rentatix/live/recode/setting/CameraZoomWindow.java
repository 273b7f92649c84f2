/*
 * Shows a titled, scrollable list of DropDownListItem entries in a framed popup, placed below an
 * anchor view or at given screen coordinates. The constructor inflates the layout, binds a
 * CameraParamListAdapter with selectedIndex preselected, and then applies the orientation, which
 * sets the list height. The item-editing methods forward to that adapter. After show,
 * getNextAnchorPosition gives a screen point beside the shown content, where another popup can be
 * placed.
 */
package com.rentatix.live.recode.setting;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.core.PopupWindows;
import com.rentatix.live.recode.CameraParamListAdapter;

import java.util.List;

public class CameraZoomWindow extends PopupWindows {
	private final YWMLog logger = new YWMLog(CameraZoomWindow.class);
	/**
	 * Passed unchanged to showAtLocation; stays 0 until setGravity is called.
	 */
	private int gravity = 0;
	/**
	 * Rotation in degrees; only 90 and 270 select the portrait list height.
	 */
	private int mOrientation;
	private Context context;
	private ListView listView;
	private LinearLayout rootView;
	private CameraParamListAdapter adapter;

	public CameraZoomWindow(Context context, List<DropDownListItem> items, int selectedIndex, int title,
			int orientation) {
		super(context);
		this.context = context;
		rootView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.camera_setting_list, null);
		TextView text_title = (TextView) rootView.findViewById(R.id.text_title);
		text_title.setText(AndroidUtil.getString(context, title));
		listView = (ListView) rootView.findViewById(R.id.list_view);
		adapter = new CameraParamListAdapter(context, items, selectedIndex);
		listView.setAdapter(adapter);
		listView.setSelection(selectedIndex);
		Drawable background = context.getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
		this.setBackgroundDrawable(background);
		this.setContentView(rootView);
		// Must come after inflation: setOrientation resizes only when rootView is set, and
		// resizeListView reads the layout params the list got from the inflated layout.
		setOrientation(orientation);
	}

	public CameraZoomWindow(Context context, List<DropDownListItem> items, AdapterView.OnItemClickListener listener,
			int selectedIndex, int title, int orientation) {
		this(context, items, selectedIndex, title, orientation);
		this.setOnItemClickListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void show(View anchor, int position_x, int position_y) {
		preShow(-1);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());
		// Half the configured popup width, used to centre the popup on the anchor.
		int rootWidth = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width)/2;
		int rootHeight = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.camera_setting_layer_padding);
		// Centres the popup on the anchor: an anchor spanning x 100..300 with a 240 px popup gives
		// xPos = 300 - 100 - 120 = 80. yPos puts the popup one padding below the anchor's bottom
		// edge.
		int xPos = anchorRect.right - anchor.getWidth()/2 - rootWidth;
		int yPos = anchorRect.bottom + rootHeight;
		// A zero coordinate means "use the computed position", so an explicit x or y of 0 cannot
		// be requested.
		if (position_x != 0) {
			xPos = position_x;
		}
		if (position_y != 0) {
			yPos = position_y;
		}
		mWindow.showAtLocation(anchor, gravity, xPos, yPos);
	}

	/**
	 * Only meaningful once show has laid out the content: content at (80, 400) sized 240x300 gives
	 * the right edge at mid height, (320, 550).
	 */
	public Point getNextAnchorPosition() {
		Point point = new Point();
		int[] location = new int[2];
		mWindow.getContentView().getLocationOnScreen(location);
		point.x = location[0] + mWindow.getContentView().getWidth();
		point.y = location[1] + mWindow.getContentView().getHeight() / 2;
		return point;
	}

	public void setValue(int index, String value) {
		adapter.setValue(index, value);
	}

	public void setItems(List<DropDownListItem> items) {
		// Unlike the other forwarders, this checks for a null adapter and asks for a list refresh
		// itself.
		if (adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	public void removeItem(int index) {
		adapter.removeItem(index);
	}

	public void addItem(DropDownListItem item, int index) {
		adapter.addItem(item, index);
	}

	public void setMask(int index, boolean isMask) {
		adapter.setMask(index, isMask);
	}

	public void setValueVisible(int visibility) {
		adapter.setValueVisible(visibility);
	}

	public void resizeListView() {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 90 and 270 pick the portrait height resource; every other value, including 0 and 180,
		// picks the default height.
		if (mOrientation == 90 || mOrientation == 270) {
			params.height = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height_portait);
		} else {
			params.height = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height);
		}
		// Setting the params again is what applies the new height to the list.
		listView.setLayoutParams(params);
	}
	
	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	/**
	 * The value is a rotation in degrees; the root layout always stays vertical. The same int is
	 * compared with 90/270 in resizeListView.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		if (rootView != null) {
			resizeListView();
			rootView.setOrientation(LinearLayout.VERTICAL);
		}
	}
}
