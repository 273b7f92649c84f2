/*
 * Binds a list of MovieData recordings to expandable cards grouped under sticky date headers. Each
 * card has a title view with a thumbnail, times, duration, size and gray or colored badges, and a
 * content view whose buttons forward the row position to a HistoryListListener for sharing,
 * uploading, deleting and saving. Headers come from sectionItems, which resetSectionItems rebuilds
 * by walking the items in order, starting a section whenever the formatted date changes and
 * writing each item's section index back into it. notifyDataSetChanged is overridden to only
 * rebuild sections, while setDataSetChanged reaches the base refresh, so callers choose between
 * regrouping and redrawing.
 */
package com.rentatix.live.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.ImageOptions;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.MovieImageLoader;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.MovieData;
import com.rentatix.live.widget.LinkableTextView;
import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * @see ExpandableListItemAdapter
 */
public class HistoryListAdapter extends ExpandableListItemAdapter<MovieData> implements StickyListHeadersAdapter {

    /**
     * Indexed by the sectionId stored in each MovieData; both getHeaderId and getHeaderView rely
     * on that index matching positions in this list.
     */
    private List<SectionItem> sectionItems;
    private final Context mContext;

    private  MovieImageLoader movieImageLoader ;

    /**
     * Starts at 1 and is only read and written through getMode and setMode.
     */
    private  int mode = 1;
    private LayoutInflater mInflater;

    private HistoryListListener historyListListener;

    public interface HistoryListListener{
        void shareVideo(int position);
        void uploadVideo(int position);
        void deleteVideo(int position);
        void saveVideo(int position);
        void playVideo(int position);
        void showInfoWindow(int position);

    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;

    }

    public SectionItem getLastSectionItem() {

        // Returns null for an empty or missing list instead of throwing.
        return sectionItems == null || sectionItems.size() == 0 ? null : sectionItems.get(sectionItems.size() - 1);

    }


    /**
     * Matches by getIdx and replaces only the first matching item with the given object. Redraws
     * through setDataSetChanged, so sections are not rebuilt.
     */
    public void setMovieItem(MovieData vo) {

        List<MovieData> items  = getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MovieData movieData = items.get(i);
                if (movieData != null && movieData.getIdx() == vo.getIdx()) {
                    items.set(i, vo);

                    setDataSetChanged();
                    break;

                }


            }

        }
    }

    /**
     * Unlike setMovieItem, the existing object stays in the list and only its upload time and
     * video id are copied in, so its section id and every other field are kept.
     */
    public void setUploadedItem(MovieData vo) {

        List<MovieData> items  = getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MovieData movieData = items.get(i);
                if (movieData != null && movieData.getIdx() == vo.getIdx()) {
                    movieData.setYoutubeUploadTime(vo.getYoutubeUploadTime());
                    movieData.setYoutubeVideoId(vo.getYoutubeVideoId());
                    setDataSetChanged();
                    break;

                }
            }
        }
    }

    public HistoryListAdapter(final Context context,  HistoryListListener historyListListener) {

        super(context, R.layout.activity_expandablelistitem_card,
                R.id.activity_expandablelistitem_card_title,
                R.id.activity_expandablelistitem_card_content);

        this.mContext = context;

        this.historyListListener  = historyListListener;

        mInflater = LayoutInflater.from(mContext);

        // Starts empty so header lookups have a list before the first resetSectionItems.
        sectionItems = new ArrayList<SectionItem>();

        propagateNotifyDataSetChanged(this);


    }

     protected void onDestory() {
         // Does nothing when no movieImageLoader has been set.
         if (movieImageLoader != null) {
             movieImageLoader.stopThread();
         }

     }

    public View getTitleView(final int position, View convertView, ViewGroup parent) {
        final ViewGroup rootView = (ViewGroup) convertView;
        // A null convertView means a new row is inflated; a recycled one is reused as is, and its
        // child views are looked up again on every bind.
        if (rootView == null) {

            convertView = mInflater.inflate(R.layout.history_list_item_title, null);
        }

        ImageView mIcon = (ImageView) convertView.findViewById(R.id.iconItem);

        TextView start_time = ((TextView) convertView.findViewById(R.id.start_time));
        TextView end_time = ((TextView) convertView.findViewById(R.id.end_time));
        TextView video_size = ((TextView) convertView.findViewById(R.id.video_size));

        TextView video_amount = ((TextView) convertView.findViewById(R.id.video_amount));

        TextView video_resolution= ((TextView) convertView.findViewById(R.id.video_resolution));

        TextView address = ((TextView) convertView.findViewById(R.id.address));

        TextView play_time = ((TextView) convertView.findViewById(R.id.play_time));

        ImageView imgMark = ((ImageView) convertView.findViewById(R.id.img_video_mark));

        ImageView imgBGselected = ((ImageView) convertView.findViewById(R.id.img_bg_selected));

        TextView srt_path = ((TextView) convertView.findViewById(R.id.srt_path));

        TextView snapshot_count = ((TextView) convertView.findViewById(R.id.snapshot_count));

        TextView youtube_uploaded = ((TextView) convertView.findViewById(R.id.youtube_uploaded));

        MovieData vo = getItem(position);
        if (TextUtils.isEmpty(vo.getFilename())) {

            mIcon.setImageResource(R.drawable.bg_loading);

        }  else {
            if (vo.get_id() > 0 && movieImageLoader != null) {
                mIcon.setTag(Long.valueOf(vo.get_id()));
                movieImageLoader.displayImage(vo.get_id(), mIcon, mIcon.getWidth(), mIcon.getWidth(), 3, true);
            } else {

                imageLoader.displayImage("file://" + vo.getFilename(), mIcon, ImageOptions.getImageOptions(mContext));
            }
        }

        if (vo.isSelected()) {

            imgBGselected.setVisibility(View.VISIBLE);
        } else {
            imgBGselected.setVisibility(View.GONE);
        }

        if (vo.getIsSave() == 1) {
            imgMark.setImageResource(R.drawable.icon_mark_saved_video);
        } else {

            imgMark.setImageResource(R.drawable.icon_mark_video);
        }

        if (TextUtils.isEmpty(vo.getAddress())) {
            address.setText(AndroidUtil.getString(mContext, R.string.no_address_info));
        } else {
            address.setText(vo.getAddress());
        }

        // Each time is cut to whole seconds before subtracting: start 1500 ms and end 62900 ms
        // give 62 - 1 = 61 seconds.
        String playTime = Util.calTimeStr((vo.getEndtime() / 1000) - (vo.getStarttime() / 1000));

        play_time.setText(playTime);


        String strStartTime = DateUtil.getAPMTime(mContext, vo.getStarttime());

        String strEndTime = DateUtil.getAPMTime(mContext, vo.getEndtime());

        start_time.setText(strStartTime);
        end_time.setText(String.format(" ~ %s",strEndTime));


        String orientation = Common.getOrientationTextFullName(mContext, vo.getOrientation());

        video_size.setText(vo.getVideoSize());
        video_resolution.setText(orientation);

        video_amount.setText(Util.calFileSize(vo.getFilesize()));

        // Each badge is drawn gray with black text when its data is missing (no watch URL, upload
        // time 0, no pictures) and colored with silver text when present.
        if (TextUtils.isEmpty(vo.getWatchUrl())) {
            srt_path.setBackgroundResource(R.drawable.bg_rounded_youtube_icon_gray);
            srt_path.setTextColor(mContext.getResources().getColor(R.color.Black));

        } else {
            srt_path.setBackgroundResource(R.drawable.bg_rounded_youtube_icon);
            srt_path.setTextColor(mContext.getResources().getColor(R.color.Silver));
        }

        if (vo.getYoutubeUploadTime() == 0) {
            youtube_uploaded.setBackgroundResource(R.drawable.bg_rounded_youtube_icon_gray);
            youtube_uploaded.setTextColor(mContext.getResources().getColor(R.color.Black));

        } else {
            youtube_uploaded.setBackgroundResource(R.drawable.bg_rounded_youtube_icon);
            youtube_uploaded.setTextColor(mContext.getResources().getColor(R.color.Silver));
        }

        if (vo.getPictureCount() == 0) {
            snapshot_count.setBackgroundResource(R.drawable.bg_rounded_youtube_icon_gray);
            snapshot_count.setTextColor(mContext.getResources().getColor(R.color.Black));

        } else {
            snapshot_count.setBackgroundResource(R.drawable.bg_rounded_youtube_icon);
            snapshot_count.setTextColor(mContext.getResources().getColor(R.color.Silver));
        }


        return convertView;
    }

    /**
     * Every listener is set again on each bind because a recycled content view may now belong to
     * another position, and each one captures this call's position and vo.
     */
    public View getContentView(final int position, View convertView, ViewGroup parent) {
        final ViewGroup rootView = (ViewGroup) convertView;
        if (rootView == null) {
            convertView = mInflater.inflate(R.layout.history_list_item_content, null);
        }



        ImageView go_email = (ImageView) convertView.findViewById(R.id.go_email);

        ImageView go_delete = (ImageView) convertView.findViewById(R.id.delete_video);

        ImageView go_saveitem = (ImageView) convertView.findViewById(R.id.go_saveitem);

        ImageView upload_to_youtube = (ImageView) convertView.findViewById(R.id.upload_to_youtube);

        TextView file_path = ((TextView) convertView.findViewById(R.id.file_path));

        TextView youtube_info = ((TextView) convertView.findViewById(R.id.youtube_info));



        final MovieData vo = getItem(position);

        if (vo.getYoutubeUploadTime()  ==0) {

            upload_to_youtube.setImageResource(R.drawable.logo_youtube_light);
        } else {

            upload_to_youtube.setImageResource(R.drawable.logo_youtube_light_on);
        }


        if (vo.getIsSave() == 1) {
            go_saveitem.setImageResource(R.drawable.ic_video_lock);
        } else {
            go_saveitem.setImageResource(R.drawable.ic_video_unlock);
        }


        String url;
        final String watchUrl;
        OnClickListener listener;

       // With no video id the info line is cleared and hidden and the YouTube button asks the
       // listener to upload; with an id, the button opens the watch page instead of uploading
       // again.
       if (TextUtils.isEmpty(vo.getYoutubeVideoId())) {

           youtube_info.setText("");

           youtube_info.setVisibility(View.GONE);

           upload_to_youtube.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                  historyListListener.uploadVideo(position);
               }
           });



       } else {

           youtube_info.setPaintFlags(youtube_info.getPaintFlags()
                   | Paint.UNDERLINE_TEXT_FLAG);

           // The watch address comes from the youtube_watch_uri string resource formatted with the
           // video id.
           watchUrl = String.format(mContext.getResources().getString(R.string.youtube_watch_uri),vo.getYoutubeVideoId());

           youtube_info.setText(watchUrl);
           youtube_info.setVisibility(View.VISIBLE);
           upload_to_youtube.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                   IntentHandler.openURL(mContext,watchUrl );
               }
           });

           youtube_info.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                   IntentHandler.openURL(mContext, watchUrl);

               }
           });

           youtube_info.setOnLongClickListener(new OnLongClickListener() {
               @Override
               public boolean onLongClick(View view) {

                   Common.copyToClipboard(mContext, watchUrl, null);

                   Common.toast(mContext, AndroidUtil.getString(mContext,R.string.message_clipboard_success),Toast.LENGTH_SHORT);

                   return true;

               }
           });

       }

        // A row without a watch URL links to its local file and plays it with a viewer intent; a
        // row with one shows and opens that URL instead.
        if (TextUtils.isEmpty(vo.getWatchUrl())) {
            url = vo.getFilename();


            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file: uri may not leave the app since Android 7; the player reads it through the app's provider.
                    Uri uri = FileProvider.getUriForFile(mContext, "com.rentatix.live.files", new File(vo.getFilename()));
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    IntentHandler.launchIntent(mContext, intent);
                }
            };

        } else {
            url = vo.getWatchUrl();

            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHandler.openURL(mContext, vo.getWatchUrl());
                }
            };


        }

        file_path.setPaintFlags(file_path.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        file_path.setText(url);
        file_path.setOnClickListener(listener);

        // Captures the text shown at bind time, so a long press copies the same string that is
        // displayed, whether file path or watch URL.
        final String strAddress = file_path.getText().toString();
        file_path.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Common.copyToClipboard(mContext, strAddress, null);

                Common.toast(mContext, AndroidUtil.getString(mContext,R.string.message_clipboard_success),Toast.LENGTH_SHORT);

                return true;

            }
        });



        go_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                historyListListener.shareVideo(position);
            }
        });

        go_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                historyListListener.deleteVideo(position);
            }
        });

        go_saveitem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                historyListListener.saveVideo(position);
            }
        });



        return convertView;
    }


    /**
     * Opens any link the LinkableTextView reports through IntentHandler. It installs
     * LinkMovementMethod only when none is set and the view's links are clickable, then scans
     * strwatchUrl for links.
     */
    private void urlLink(LinkableTextView textView, String strwatchUrl) {

        textView.setOnTextLinkClickListener(new LinkableTextView.TextLinkClickListener() {

            @Override
            public void onTextLinkClick(View textView, String clickedString, LinkableTextView.Type type) {
                IntentHandler.openURL(mContext, clickedString);
            }
        });

        MovementMethod m = textView.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        textView.gatherLinksForText(strwatchUrl);

    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {



        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.history_list_item_section, parent, false);
            holder.layout_section = convertView.findViewById(R.id.layout_section);
            holder.text_section_title = (TextView) convertView.findViewById(R.id.text_section_title);
            holder.text_section_desc = (TextView) convertView.findViewById(R.id.text_section_desc);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        // Both the position and the item's section id are range-checked, so a header whose section
        // list is stale keeps its old text instead of throwing.
        if (getItems().size() > position) {
            final int id = getItems().get(position).getSectionId();

            if (sectionItems != null && sectionItems.size() > id) {
                SectionItem sectionItem = sectionItems.get(id);
                // Shows the first title followed by the section's item count in parentheses, e.g.
                // a title "Mon" with 3 items gives "Mon(3)".
                holder.text_section_title.setText(String.format("%s(%d)", sectionItem.getTitle1(), sectionItem.getCount()));
                holder.text_section_desc.setText(sectionItem.getTitle2());

            }
        }

     return convertView;

    }

    public void addSectionItems(List<SectionItem> sectionItems) {

        if (this.sectionItems == null)
            this.sectionItems = new ArrayList<SectionItem>();

        if (sectionItems != null)
            this.sectionItems.addAll(sectionItems);

    }

    public List<SectionItem> getSectionItems() {
        return sectionItems;
    }

    /**
     * Holds a header's child views in the header view's tag, so a recycled header skips the view
     * lookups.
     */
    private class HeaderViewHolder {
        private View layout_section;
        private TextView text_section_title;
        private TextView text_section_desc;

    }

    @Override
    public long getHeaderId(int position) {
        // the item's section id serves as its header id

        long id;
        List<MovieData> items = getItems();
        // An empty or missing list gives header id 0 rather than an index error.
        if (items == null || items.size() == 0)
            id = 0;
        else id = items.get(position).getSectionId();

        return id;

    }

    /**
     * Items must already be ordered so that equal dates sit together: each item is compared only
     * with the current section's date string. For dates A, A, B the result is two sections, A with
     * count 2 and B with count 1, and section ids 0, 0, 1; a later A after B would open a third
     * section.
     */
    public void resetSectionItems() {
        List<SectionItem> sectionItems = new ArrayList<SectionItem>();

        List<MovieData> items  = getItems();

        if (items != null && items.size() > 0) {

               // The date format follows the user's preference, so changing that preference can
               // change how items are grouped.
               int dateFormatType = RecordPreferences.getDateType(mContext);

               String dateyearFormat = Common.getYearDateType(dateFormatType);

               MovieData vo = items.get(0);
               long startTime = vo.getStarttime();
               long  endTime;
               int index = 0;

               // add first header
               String ymDate = DateUtil.mills2StrDate(startTime, dateyearFormat);
               // The item's index in the list is stored as the section's index; here it is 0, and
               // later sections get the position of their first item.
               SectionItem sectionItem = new SectionItem(startTime, index, DateUtil.getDayOfWeek(mContext, startTime), ymDate);

               sectionItem.plusCount(1);
               sectionItems.add(sectionItem);

               vo.setSectionId(sectionItems.size() - 1);

               for (int i = 1; i < items.size(); i ++) {
                   vo = items.get(i);
                   endTime = vo.getStarttime();

                   if (!DateUtil.mills2StrDate(endTime, dateyearFormat).equals(ymDate)) {
                       startTime = endTime;
                       index = i;

                       ymDate = DateUtil.mills2StrDate(startTime, dateyearFormat);
                       sectionItem = new SectionItem(startTime, index, DateUtil.getDayOfWeek(mContext, startTime), ymDate);

                       sectionItems.add(sectionItem);

                   }

                   sectionItem.plusCount(1);
                   // The section's count is raised for every item, including the one that opened
                   // it, since the new section starts at zero.
                   vo.setSectionId(sectionItems.size() - 1);
               }

        }

        // The new list replaces the old one only after it is complete, so header lookups never see
        // a half-built list.
        this.sectionItems = sectionItems;

    }

    /**
     * Only regroups; it does not call the base refresh, so the list is not redrawn until
     * setDataSetChanged is called.
     */
    @Override
    public void notifyDataSetChanged() {

        resetSectionItems();
    }

    public void setDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * An out-of-range position is ignored. No refresh happens here, so the caller has to regroup
     * and redraw afterwards.
     */
    public void removeItem(int position) {

        List<MovieData> movieList = getItems();
        if (movieList != null && movieList.size() > position) {
            movieList.remove(position);
        }
    }

}
