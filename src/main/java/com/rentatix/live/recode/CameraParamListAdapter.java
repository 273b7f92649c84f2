/*
 * Backs a list view of DropDownListItem rows, each with a title, an optional value and one row
 * marked as selected. The adapter works directly on the list it was given. addItem, removeItem,
 * setMask and setValue change that list and then redraw. setItems, setSelectedPosition and
 * setValueVisible only change state, which shows on the next getView pass. getView reuses row
 * views through a ViewHolder kept in each view's tag.
 */
package com.rentatix.live.recode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.recode.setting.DropDownListItem;

import java.util.ArrayList;
import java.util.List;

public class CameraParamListAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row being bound at
	 * the moment.
	 */
	ViewHolder holder;
    private Context context;
    private List<DropDownListItem> items = new ArrayList<DropDownListItem>();
    /**
     * Index of the row drawn with the blue background; adding or removing items does not shift it,
     * so it then points at whatever item now sits there.
     */
    private int selectedPosition;
    /**
     * Applied last in getView, so it decides the value visibility of every row.
     */
    private int valueVisibility = View.VISIBLE;
    
    private class ViewHolder {
        private TextView item_text;
        private TextView item_value;
        private LinearLayout layout_item;
    }
    
    /**
     * The list is stored as given, not copied, so changes made by either side are seen by both.
     */
    public CameraParamListAdapter(Context context, List<DropDownListItem> data, int position) {
        this.context = context;
        this.items = data;
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DropDownListItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : position;
    }
    
    /**
     * Inserts at postion and shifts later items down; postion must lie between 0 and the current
     * size or List.add throws.
     */
    public void addItem(DropDownListItem param,int postion){
    	if (items != null) {
    		items.add(postion, param);
            notifyDataSetChanged();
    	}
    }
    
    public void removeItem(int position) {
    	if (items != null) {
    		items.remove(position);
            notifyDataSetChanged();
    	}
    }
    
    public void setMask(int position,boolean isMask) {
    	if (items != null) {
    		items.get(position).setMask(isMask);
            notifyDataSetChanged();
    	}
    }
    
    /**
     * Does not call notifyDataSetChanged, so the new list appears only after something else
     * refreshes the view.
     */
    public void setItems(List<DropDownListItem> list){
    	this.items = list;
    }
    
    public void setValue(int position,String value) {
    	if (items != null) {
    		items.get(position).setValue(value);
            notifyDataSetChanged();
    	}
    }
    
    public void setValueVisible(int visiblity) {
    	valueVisibility = visiblity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	DropDownListItem param = items.get(position);

        // With no recycled row available, a new one is inflated and its child views are looked up
        // once and cached in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_focus, null);
            
            holder = new ViewHolder();
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            holder.item_value = (TextView) convertView.findViewById(R.id.item_value);
            holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
            

            convertView.setTag(holder);
            
        } else {           	
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item_text.setText(param.getTitle());
        
        // ② 값이 비어있다면 표시하지 않는다.
        if(UaTools.isNull(param.getValue())) 
        	holder.item_value.setVisibility(View.GONE);
        else {
        	holder.item_value.setVisibility(View.VISIBLE);
        	holder.item_value.setText(param.getValue());
        }
        
        // Unselected rows get the selector drawable back, because a recycled view may still carry
        // the blue background from another position.
        if(selectedPosition == position)
        	holder.layout_item.setBackgroundColor(context.getResources().getColor(R.color.btn_blue));
        else
        	holder.layout_item.setBackgroundResource(R.drawable.selector_list_row);
        
        
        // Masked items get a gray title and value; the others get a white title and an aqua value.
        if(param.isMask()){
        	holder.item_value.setTextColor(context.getResources().getColor(R.color.gray));
        	holder.item_text.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
        	holder.item_value.setTextColor(context.getResources().getColor(R.color.Aqua));
        	holder.item_text.setTextColor(context.getResources().getColor(R.color.white));
        }
        
        // Replaces the visibility chosen by the isNull check above, so an item whose value isNull
        // rejects still shows its value view when this is VISIBLE.
        holder.item_value.setVisibility(valueVisibility);
		
        return convertView;
    }
    
    public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


}
