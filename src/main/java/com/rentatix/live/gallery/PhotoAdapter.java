/*
 * Supplies photo thumbnail rows for an AdapterView. setData, removeItem and removeItems change the
 * backing list. getView inflates a row or reuses a recycled one through a ViewHolder, applies the
 * thumbnail height set by setWidthHeight, fills in the title, the count and the selection mark,
 * and starts the thumbnail load. Each record keeps a reference to the check icon of the row it was
 * bound to, and setIConState shows or hides that icon according to MODE.
 */
package com.rentatix.live.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.ImageOptions;
import com.rentatix.live.common.MovieImageLoader;
import com.rentatix.live.vo.PhotoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {

    /**
     * setData replaces this reference and getItems returns it, so removals here change the
     * caller's list too. It must not become null, because getCount calls size() without a check.
     */
    private ArrayList<PhotoData> photoList = new ArrayList<PhotoData>();
    private Context mContext;
    private LayoutInflater inflater;
    private MovieImageLoader movieImageLoader;

    private int width_thumbnail;
    private int height_thumbnail;
    /**
     * A value of 1 makes setIConState hide the check icon; any other value makes it visible.
     */
    private int MODE = 1;

    /**
     * Stays false until setWidthHeight is called, so recycled rows keep their height until sizes
     * are given.
     */
    private boolean isChangeLayout = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public PhotoAdapter(Context c) {
        mContext = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sizes take effect on the next new row, and on each recycled row that getView() handles.
     */
    public void setWidthHeight(int nWidth, int nHeight) {
        width_thumbnail = nWidth;
        height_thumbnail = nHeight;
        isChangeLayout = true;
    }

    /**
     * Acts on the icon that getView stored in the record; does nothing if the record has not been
     * bound to a row yet.
     */
    public final void setIConState(PhotoData pd) {
        ImageView icv = pd.getCheckIcon();
        if (MODE == 1) {
            if (icv != null) {
                icv.setVisibility(View.INVISIBLE);
            }
        } else {
            if (icv != null) {
                icv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMode(int mode) {
        this.MODE = mode;
    }

    public void removeItems() {
        photoList.clear();
    }

    public ArrayList<PhotoData> getItems() {
        return photoList;
    }

    public void setData(ArrayList<PhotoData> result) {
        photoList = result;
    }

    public boolean deleteSelected(int sIndex) {
        return true;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public PhotoData getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an item is removed.
        return position;
    }

    public void removeItem(int index) {
        photoList.remove(index);
    }

    private void changeLayout(ViewHolder holder) {
        // Only applies heights, and only when both sizes are positive. The selection overlay gets
        // the thumbnail's height so that the two line up.
        if (width_thumbnail > 0 && height_thumbnail > 0) {
            ViewGroup.LayoutParams paramsCheck = holder.thumbnail.getLayoutParams();
            paramsCheck.height = height_thumbnail;
            holder.thumbnail.setLayoutParams(paramsCheck);

            paramsCheck = holder.check_icon.getLayoutParams();
            paramsCheck.height = height_thumbnail;
            holder.check_icon.setLayoutParams(paramsCheck);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;

        if (row == null) {
            row = inflater.inflate(R.layout.photo_selector_item, null);

            holder = new ViewHolder();

            holder.list_wrapper = (RelativeLayout) row.findViewById(R.id.list_wrapper);
            holder.thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
            holder.check_icon = (ImageView) row.findViewById(R.id.img_bg_selected);
            holder.text_date = (TextView) row.findViewById(R.id.text_date);
            holder.text_count = (TextView) row.findViewById(R.id.text_count);

            changeLayout(holder);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
            // Once sizes are set, every recycled row whose height differs is resized.
            if (isChangeLayout && holder.thumbnail.getLayoutParams().height != height_thumbnail) {
                changeLayout(holder);
            }
        }

        // Positions past the end of the list return the row unchanged.
        if (photoList != null && photoList.size() > position) {
            PhotoData pd = photoList.get(position);
            if (pd != null) {
                // Example: a record with startTime > 0 shows its title. A record with startTime 0
                // and pictureCount 0 also shows its title. One with startTime 0 and pictureCount 3
                // shows "Photo".
                if (pd.getStartTime() > 0) {
                    holder.text_date.setText(pd.getTitle());
                } else {
                    if (pd.getPictureCount() == 0) {
                        holder.text_date.setText(pd.getTitle());
                    } else {
                        holder.text_date.setText("Photo");
                    }
                }
                if (pd.isSelected()) {
                    holder.check_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.check_icon.setVisibility(View.GONE);
                }

                // A count of 0 hides the count label; any other value is shown as plain digits.
                if (pd.getPictureCount() == 0) {
                    holder.text_count.setVisibility(View.GONE);
                } else {
                    holder.text_count.setVisibility(View.VISIBLE);
                    holder.text_count.setText(new StringBuilder().append(pd.getPictureCount())
                            .toString());
                }



                // When the record has a positive id and movieImageLoader is set, the thumbnail is
                // tagged with that id and loaded by id. Otherwise it is loaded as a local file
                // path.
                if (pd.get_id() > 0 && movieImageLoader != null) {
                    holder.thumbnail.setTag(pd.get_id());
                    movieImageLoader.displayImage(pd.get_id(), holder.thumbnail, 0, 0,
                            1, false);
                } else {
                    imageLoader.displayImage("file://" + pd.getFilename(), holder.thumbnail, ImageOptions.getImageOptions(mContext), null);
                }

                // A record bound to this row earlier keeps its own reference to the same ImageView
                // after the row is reused for another item.
                pd.setCheckIcon(holder.check_icon);
                pd.setLoaded(true);
            }
        }
        return row;
    }

    /**
     * Stops the thumbnail loader's thread if one is set.
     */
    protected void onDestory() {
        if (movieImageLoader != null)
            movieImageLoader.stopThread();
    }

    /**
     * Stored as the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView check_icon;
        private ImageView thumbnail;
        private TextView text_date;
        private TextView text_count;
        private RelativeLayout list_wrapper;
    }
}
