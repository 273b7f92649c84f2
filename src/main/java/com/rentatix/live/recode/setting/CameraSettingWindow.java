/*
 * A popup that lists camera settings under a title, built on PopupWindows and backed by a
 * CameraParamListAdapter. The constructors inflate camera_setting_list and fill the title and
 * list. They chain so that an int title is resolved to a string first, and item clicks go to an
 * AdapterView.OnItemClickListener. show() and showContextMenu() store the anchors, call preShow(),
 * then open mWindow at a point worked out from the anchor's screen position, the popup dimens and
 * the measured title height. updateContextMenu() resizes and moves a menu that is already shown.
 * Orientation is read from RecordPreferences.
 */
package com.rentatix.live.recode.setting;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.ServiceUICallbackListener;

import java.util.List;

/**
 * 카메라 설정 목록을 보여주는 팝업 창
 */
public class CameraSettingWindow extends PopupWindows{
	private final YWMLog logger = new YWMLog(CameraSettingWindow.class);

	private ListView listView;
	private CameraParamListAdapter adapter;
	
	private View anchor;		// windows position
	private View anchorBox;		// segview position

	private int gravity = 0;
	
	private boolean isSecondPopup = false;

	private Context context;
	private LinearLayout rootView;
	private TextView text_title;

	private ServiceUICallbackListener serviceUICallbackListener;
	private boolean isContextMenu = false;
	
	/**
	 * Last explicit coordinates passed to show(); both 0 means the anchor-based position was used.
	 */
	private int xPos;
	private int yPos;
	
	public CameraSettingWindow(Context context, List<DropDownListItem> items, int realIndex, String title, ServiceUICallbackListener serviceUICallbackListener) 
	{
		super(context);
		
		this.context = context;
		this.serviceUICallbackListener = serviceUICallbackListener;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(R.layout.camera_setting_list, null);
        
        text_title = (TextView) rootView.findViewById(R.id.text_title);
        text_title.setText(title);
		
		listView = (ListView) rootView.findViewById(R.id.list_view);
		adapter = new CameraParamListAdapter(context, items, realIndex);
		listView.setAdapter(adapter);
		// Scrolls so the entry at realIndex, which is also passed to the adapter, is in view when
		// the popup opens.
		listView.setSelection(realIndex);
		
		Drawable dropDownBackground = context.getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
		setBackgroundDrawable(dropDownBackground);
		
		setContentView(rootView);
	}

	public CameraSettingWindow(Context context, List<DropDownListItem> items, AdapterView.OnItemClickListener listener, int realIndex, String title, ServiceUICallbackListener serviceUICallbackListener) {
		this(context, items, realIndex, title, serviceUICallbackListener);
				
		setOnItemClickListener(listener);
	}
	
	/**
	 * titleRhessId is a string resource id, resolved through AndroidUtil.getString by the
	 * constructor this one chains to.
	 */
	public CameraSettingWindow(Context context, List<DropDownListItem> items, AdapterView.OnItemClickListener listener, int realIndex, int titleRhessId, ServiceUICallbackListener serviceUICallbackListener) {
		this(context, items, realIndex, titleRhessId, serviceUICallbackListener);
				
		setOnItemClickListener(listener);
	}
	
	public CameraSettingWindow(Context context, List<DropDownListItem> items, int realIndex, int titleRhessId, ServiceUICallbackListener serviceUICallbackListener) {
		this(context, items, realIndex, AndroidUtil.getString(context, titleRhessId), serviceUICallbackListener);
	}
	
	public boolean isSecondPopup() {
		return isSecondPopup;
	}

	public void setSecondPopup(boolean isSecondPopup) {
		this.isSecondPopup = isSecondPopup;
	}
	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * Show camera setting list
	 * @param anchor
	 * @param anchorBox
	 * @param xPos x position
	 * @param yPos y position
	 */
	public void show(View anchorBox, View anchor, int xPos, int yPos) 
	{ 
		this.anchor = anchor;
		this.anchorBox = anchorBox;
		
		this.xPos = xPos;
		this.yPos = yPos;
		
		// The window is prepared with preShow() before every showAtLocation call in this class.
		preShow(Gravity.NO_GRAVITY);

		// (0, 0) is taken as no position given, so a request for exactly (0, 0) also gets the
		// computed position; other values are used directly.
		if (xPos == 0 && yPos == 0)
		{
			Point windowPosition = getWindowPosition();
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, windowPosition.x, windowPosition.y);
		}
		else 
		{
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		} 
	}
	
	/**
	 * Show camera setting context list
	 * @param anchorBox
	 * @param anchor
	 * @param xPos x position
	 * @param yPos y position
	 */
	public void showContextMenu(View anchorBox, View anchor, int xPos, int yPos)
	{
		this.anchor = anchor;
		this.anchorBox = anchorBox;
		
		isContextMenu = true;
		
		preShow(Gravity.NO_GRAVITY);

		Point point = getContextMenuPosition();
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, point.x, point.y);
	}

	
	public void showContextMenu(View anchorBox, View anchor)
	{
		this.anchor = anchor;
		this.anchorBox = anchorBox;
		
		isContextMenu = true;
		
		preShow(Gravity.NO_GRAVITY);
	
		// This variant ignores the anchor's position and centres the window in the anchor's
		// window.
		mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public void updateContextMenu() {

		// Sizes here match getContextMenuPosition(), which places the window using the same dimens
		// and title height.
		Point position = getContextMenuPosition();
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		
		int heightOffSet = getTitleBarHeight();
		
		if (isPortraitMode())
		{
			params.width = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			params.height = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height_portait);
		}
		else 
		{
			params.width = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			params.height = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height);
		}
		
		listView.setLayoutParams(params);
		
		if (isPortraitMode())
		{
			// -2 is ViewGroup.LayoutParams.WRAP_CONTENT. In portrait the list height plus the
			// title height is passed as the window width and the height wraps; landscape passes it
			// as the height and wraps the width.
			mWindow.update(position.x, position.y, params.height + heightOffSet, -2, true);
		}
		else 
		{
			mWindow.update(position.x, position.y, -2, params.height + heightOffSet, true);
		}
		
	}

	/**
	 * 앵커 기준 컨텍스트 메뉴 위치 계산
	 * @return 메뉴 위치
	 */
	private Point getContextMenuPosition()
	{
		Point point = new Point();
		
		int[] anchorPosition = new int[2];
		// getLocationOnScreen gives the anchor's absolute position, which is the base of the
		// returned point.
		anchor.getLocationOnScreen(anchorPosition);
		
		final Rect anchorRect = new Rect(anchorPosition[0], anchorPosition[1], anchorPosition[0] + anchor.getWidth(), anchorPosition[1] + anchor.getHeight());
		
		int baseHeight = getTitleBarHeight();
		getTitleBarWidth();
		
		// Portrait centres the list on the anchor and puts it above the anchor by the list height
		// plus the title height. Example: anchor at (300, 800), 100 px wide, list 200 x 400, title
		// 50 gives x 350 - 100 = 250 and y 800 - 400 - 50 = 350.
		if (isPortraitMode())
		{
			int listWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			int listHeight = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height_portait);
			
			point.x = anchorRect.centerX() - listWidth / 2;
			point.y = anchorRect.top - listHeight - baseHeight;
		}
		else 
		{
			int listWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			int listHeight = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height);
			
			// right - listWidth - width equals left - listWidth, so the list's right edge meets
			// the anchor's left edge. y centres the list vertically on the anchor, raised by the
			// title height. Example: left 900, list 200 x 400, anchor centre y 340, title 50 gives
			// (700, 90).
			point.x = anchorRect.right - listWidth - anchor.getWidth();
			point.y = anchorRect.centerY() - listHeight / 2 - baseHeight;
		}
		
		return point;
	}

	/**
	 * Unlike getContextMenuPosition(), this adds no title offset, and in portrait it starts the
	 * list at the anchor's centre x instead of centring it there.
	 */
	private Point getContextMenuPositionForWindow8()
	{
		Point point = new Point();
		
		int[] anchorPosition = new int[2];
		anchor.getLocationOnScreen(anchorPosition);
		
		final Rect anchorRect = new Rect(anchorPosition[0], anchorPosition[1], anchorPosition[0] + anchor.getWidth(), anchorPosition[1] + anchor.getHeight());
		
		serviceUICallbackListener.getPreviewSize();
		
		if (isPortraitMode())
		{
			context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			int listHeight = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height_portait);
			
			point.x = anchorRect.centerX();
			point.y = anchorRect.top - listHeight;
		}
		else 
		{
			int listWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			int listHeight = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height);
			
			point.x = anchorRect.centerX() - listWidth / 2;
			point.y = anchorRect.top - listHeight;
		}
		
		return point;
	}

	
	public int getGravity() {
		return gravity;
	}

	/**
	 * popup창 gravity 설정
	 * @param gravity gravity
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	/**
	 * 앵커 기준 설정 창 위치 계산
	 * @return 창 위치
	 */
	private Point getWindowPosition()
	{
		Point point = new Point();
		
		int[] anchorPosition = new int[2];
		anchor.getLocationOnScreen(anchorPosition);
		
		final Rect anchorRect = new Rect(anchorPosition[0], anchorPosition[1], anchorPosition[0] + anchor.getWidth(), anchorPosition[1] + anchor.getHeight());
		
		int land_width = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
		int adjustement = context.getResources().getDimensionPixelSize(R.dimen.mode_options_margin);
		
		// left + w - w/2 is the anchor's centre, rounded up for odd widths, so the window is
		// centred on it. Example: left 100, width 50, popup 200 gives 100 + 50 - 25 - 100 = 25.
		point.x = anchorRect.left + anchor.getWidth() - anchor.getWidth() / 2 - (land_width / 2);
		// y uses only anchorBox's height, minus the mode_options_margin dimen, not its screen
		// position.
		point.y = anchorBox.getHeight() - adjustement;
		
		return point;
	}
	
	public Point getNextAnchorPosition()
	{
		Point position = new Point();
		
		int[] anchorPosition = new int[2];
		// Measured from the shown content view, so the result only means something after the
		// window has been laid out on screen.
		mWindow.getContentView().getLocationOnScreen(anchorPosition);
		
		// Right edge of the popup and halfway down it, in screen coordinates.
		position.x = anchorPosition[0] + mWindow.getContentView().getWidth();
		position.y = anchorPosition[1] + mWindow.getContentView().getHeight()/2;;
		
		return position;
	}

	
	public void setValue(int pos, String value) 
	{
		adapter.setValue(pos, value);
	}

	/**
	 * The only item method here that checks for a null adapter and calls notifyDataSetChanged
	 * itself.
	 */
	public void setItems(List<DropDownListItem> items) {
		if (adapter != null)
		{
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void removeItem(int pos)
	{
		adapter.removeItem(pos);
	}
	
	public void addItem(DropDownListItem item, int index)
	{
		adapter.addItem(item, index);
	}

	public void setMask(int index, boolean isUnSupported) 
	{
		adapter.setMask(index, isUnSupported);
	}

	public void setValueVisible(int valueVisible) 
	{
		adapter.setValueVisible(valueVisible);
	}

	/**
	 * Same resize-and-move as updateContextMenu(), but positioned by getWindowPosition(), the
	 * placement that show() uses.
	 */
	private void updateWindow() 
	{
		Point point = getWindowPosition();
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		
		if (isPortraitMode())
		{
			params.width = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			params.height = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height_portait);
		}
		else 
		{
			params.width = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_width);
			params.height = context.getResources().getDimensionPixelSize(R.dimen.camera_setting_popup_height);
		}
		
		listView.setLayoutParams(params);
	
		if (isPortraitMode())
		{
			mWindow.update(point.x, point.y, params.height + getTitleBarHeight(), -2, true);
		}
		else 
		{
			mWindow.update(point.x, point.y, -2, params.height + getTitleBarHeight(), true);
		}
		
	}
	
	private int getTitleBarHeight()
	{
		final int ResultValue = 0;
		
		// UNSPECIFIED ignores the size 0, so measure() yields the title's natural height even
		// before the window is laid out.
		int measureSpec = View.MeasureSpec.makeMeasureSpec(ResultValue, View.MeasureSpec.UNSPECIFIED);
		text_title.measure(measureSpec, measureSpec);
		int height = text_title.getMeasuredHeight();
		
		return height;
	}
	
	private int getTitleBarWidth()
	{
		final int ResultValue = 0;
		
		int measureSpec = View.MeasureSpec.makeMeasureSpec(ResultValue, View.MeasureSpec.UNSPECIFIED);
		text_title.measure(measureSpec, measureSpec);
		int width = text_title.getMeasuredWidth();
		
		return width;
	}

	private boolean isPortraitMode()
	{
		// Reads the stored preference on each call, so a change takes effect on the next show or
		// update.
		return RecordPreferences.isPortraitMode(context);
	}
	
}
