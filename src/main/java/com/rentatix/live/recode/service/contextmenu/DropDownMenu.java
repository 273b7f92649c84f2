/*
 * Builds and shows PopupWindow menus from DropDownListItem rows. getContextDropDown() fills a
 * caller-chosen layout with one row per item, and showContextMenu() centres it in the anchor's
 * window. getSubItemDropDown() fills a fixed layout from getDropDownSubItems(), and showSubPopup()
 * pins it to the top right. In both, tapping a row runs the item's action and then dismisses the
 * popup. The last popups shown are kept in contextPopup and subPopup.
 */
package com.rentatix.live.recode.service.contextmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu {

	private final YWMLog logger = new YWMLog(DropDownMenu.class);
	private Context context;
	private LayoutInflater mLayoutInflater;
	private PopupWindow contextPopup;
	private PopupWindow subPopup;
	

	public DropDownMenu(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 컨텍스트 메뉴
	 * @param layoutId 루트 레이아웃 리소스 id
	 * @param items 메뉴 항목
	 * @return 메뉴 팝업
	 */
	public PopupWindow getContextDropDown(int layoutId, String title, final List<DropDownListItem> items) {

		// Rows are added to the LinearLayout with id layout_drop_down inside this layout, so the
		// given layout must contain one.
		LinearLayout layout_root = (LinearLayout) mLayoutInflater.inflate(layoutId, null);

		LinearLayout layout_drop_down = (LinearLayout) layout_root.findViewById(R.id.layout_drop_down);

		// Focusable (last argument), so the popup takes key and touch focus while it is shown.
		PopupWindow dropDown = new PopupWindow(layout_root,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		for (final DropDownListItem item : items) 
		{
			ViewGroup listItem = (ViewGroup) mLayoutInflater.inflate(R.layout.context_menu_list_item, null);
			layout_drop_down.addView(listItem);

			ImageView icon = (ImageView) listItem.findViewById(R.id.icon);
			// icon 값이 -1이면 아이콘 없음
			if (item.icon == -1) 
			{
				icon.setVisibility(View.GONE);
			} 
			else 
			{
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(item.icon);
			}
			TextView description = (TextView) listItem.findViewById(R.id.description);
			description.setText(item.description);

			listItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.action.run();
					// The action runs first and the popup closes afterwards; an action that throws
					// leaves the popup open.
					dropDown.dismiss();
				}
			});
		}
		
		// This background is transparent, so only the row layouts are visible.
		Drawable dropDownBackground = context.getResources().getDrawable(R.drawable.transparent_background);
		dropDown.setBackgroundDrawable(dropDownBackground);
		
		return dropDown;
	}
	
	/**
	 * 오른쪽 상단 서브 메뉴
	 * @return 서브 메뉴 팝업
	 */
	public PopupWindow getSubItemDropDown() 
	{
		List<DropDownListItem> items;
		
		List<DropDownListItem> dropDownSubList = getDropDownSubItems();
		
		// A null list falls back to an empty one, which gives a popup with no rows.
		if (dropDownSubList != null)
		{
			items = dropDownSubList;
		}
		else 
		{
			items = new ArrayList<DropDownListItem>();
		}

		LinearLayout layout_root = (LinearLayout) mLayoutInflater.inflate(R.layout.rotate_dropdown_list, null);
		LinearLayout layout_drop_down = (LinearLayout) layout_root.findViewById(R.id.layout_drop_down);

		PopupWindow dropDown = new PopupWindow(layout_root,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		for (final DropDownListItem item : items) 
		{
			ViewGroup listItem = (ViewGroup) mLayoutInflater.inflate(R.layout.sub_drop_down_list_item, null);
			layout_drop_down.addView(listItem);

			TextView description = (TextView) listItem.findViewById(R.id.description);
			description.setText(item.description);

			listItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.action.run();
					dropDown.dismiss();
				}
			});
		}
		
		Drawable dropDownBackground = context.getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
		
		dropDown.setBackgroundDrawable(dropDownBackground);
		
		return dropDown;
	}
	
	public void showSubPopup(View anchor) {
		if (anchor != null) {
			// A new popup is built on every call; a null anchor shows nothing.
			subPopup = getSubItemDropDown();
			// RIGHT|TOP with zero offsets puts the popup at the top-right corner of the anchor's
			// window.
			subPopup.showAtLocation(anchor, 
					Gravity.RIGHT | Gravity.TOP,
					0, 
					0);
		}
	}
	
	public void showContextMenu(View anchor, int layoutId, String title, List<DropDownListItem> items) {
		// Like the sub menu, each call builds a new popup and replaces contextPopup.
		contextPopup = getContextDropDown(layoutId, title, items);
		contextPopup.showAtLocation(anchor,
				Gravity.CENTER,
				0, 
				0);
	}
	
	
	public List<DropDownListItem> getDropDownSubItems()
	{
		// Both entries have no icon (-1) and empty actions, so tapping either one only dismisses
		// the popup.
		List<DropDownListItem> dropDownList = new ArrayList<DropDownListItem>();

		// 일반모드
		DropDownListItem generalModeitem = new DropDownListItem(-1, 
				AndroidUtil.getString(context, R.string.general_movie), new Runnable() {public void run() {}}) ;
		
		// 보관 모드
		DropDownListItem backgorundModeitem = new DropDownListItem(-1, 
				AndroidUtil.getString(context, R.string.archive_movie), new Runnable() {public void run() {}}) ;
		
		dropDownList.add(generalModeitem);
		dropDownList.add(backgorundModeitem);
		
		return dropDownList;
	}
}
