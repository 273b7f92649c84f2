/*
 * Scrolling list of live-stream log entries, newest first, with a capped length. addLog feeds a
 * private adapter that inserts at the front and drops from the back; each row's look depends on
 * the entry: error entries in red, YouTube watch links underlined and clickable, others plain, and
 * a long press copies the message. Link clicks and copying work only in the pro version; otherwise
 * they ask the main-window listener to show the pro dialog. History is loaded from the main-window
 * listener when it is set and handed back to it in onDestory.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.vo.LiveLogVo;

import java.util.ArrayList;
import java.util.List;

public class LiveLogView extends LinearLayout {
    private final YWMLog logger = new YWMLog(LiveLogView.class);
    private LogListAdapter mLogListAdapter;
    private ListView mListView;
    private LiveLogViewCallbackListener liveLogViewCallbackListener;
    private MainWindow.MainWindowCallbackListener mainWindowCallbackListener;

    /**
     * Threshold checked before each add; see addLog for how it bounds the list.
     */
    private final int MAX_ITEM_COUNT = 100;

    public LiveLogView(Context context) {
        super(context);
        initialize(context);
    }

    public LiveLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_log, this, true);
        mListView = (ListView) findViewById(R.id.listview);
        mLogListAdapter = new LogListAdapter();
        mListView.setAdapter(mLogListAdapter);
    }

    public int getItemCount() {
        return mLogListAdapter.getCount();
    }

    /**
     * Trimming happens only when the count is above the cap before the add: with 101 entries one
     * is dropped and the new one added, back to 101, so the list settles at 101 items. The new
     * entry goes to position 0.
     */
    public void addLog(LiveLogVo liveLog) {
        if (mLogListAdapter.getCount() > MAX_ITEM_COUNT) {
            mLogListAdapter.removeOldItem();
        }
        mLogListAdapter.addItem(liveLog);
    }

    /**
     * Besides changing visibility, passes the new value to the log callback when one is set.
     */
    public void setVisible(int visibility) {
        setVisibility(visibility);

        if (liveLogViewCallbackListener != null) {
            liveLogViewCallbackListener.onLogVisibilityChanged(visibility);
        }
    }

    /**
     * Returns null when empty. Because addItem inserts at position 0, the last position holds the
     * oldest entry, not the newest.
     */
    public LiveLogVo getLastItem() {
        if (mLogListAdapter.getCount() == 0) {
            return null;
        } else {
            return (LiveLogVo) mLogListAdapter.getItem(mLogListAdapter.getCount() - 1);
        }
    }

    private class LogListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<LiveLogVo> items = new ArrayList<LiveLogVo>();

        public LogListAdapter() {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Drops the last, and so oldest, entry without notifying the list; addLog follows it with
         * addItem, which does notify.
         */
        public void removeOldItem() {
            if (items != null && items.size() > 0) {
                items.remove(items.size() - 1);
            }
        }

        public void addItem(LiveLogVo model) {
            items.add(0, model);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public List<LiveLogVo> getItems() {
            return items;
        }

        /**
         * Keeps the given list itself as backing store, so later adds and trims change that same
         * list.
         */
        public void setItems(List<LiveLogVo> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Uses the entry's registration date as the row id.
         */
        @Override
        public long getItemId(int position) {
            return items.get(position).getRegDate();
        }

        /**
         * Rows are recycled through a ViewHolder tag, so each branch below resets the underline,
         * colour and click listener an earlier item may have set. The long-click listener is
         * replaced for every row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.live_log_list_item, null);

                holder = new ViewHolder();
                holder.text_msg = (TextView) v.findViewById(R.id.text_msg);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final LiveLogVo vo = items.get(position);

            // Error entries get no underline, the red selector and no click. An entry with a
            // registration date of 0 shows only its message, where concatenating an empty string
            // turns a null message into the text "null"; otherwise the entry formats itself with
            // the context.
            if (vo.getException() != null) {
                if ((holder.text_msg.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                    holder.text_msg.setPaintFlags(holder.text_msg.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }

                holder.text_msg.setTextColor(getResources().getColorStateList(R.drawable.selector_link_red));
                // a recycled row may still carry the link listener of a previous item
                holder.text_msg.setOnClickListener(null);

                if (vo.getRegDate() == 0) {
                    holder.text_msg.setText(vo.getMessage() + "");
                } else {
                    holder.text_msg.setText(vo.toString(getContext()));
                }
            } else if (vo.getMessage().startsWith("http://www.youtube.com/watch?")) {
                // Messages starting with the YouTube watch prefix are shown as links: underlined,
                // link colour, and a click opens the entry's watch URI in pro mode.
                holder.text_msg.setPaintFlags(holder.text_msg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.text_msg.setTextColor(getResources().getColorStateList(R.drawable.selector_link));
                holder.text_msg.setText(vo.getMessage());
                holder.text_msg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isProVersion()) {
                            IntentHandler.startPendingIntent(getContext(), new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(vo.getWatchUri())));
                        } else {
                            mainWindowCallbackListener.showProFeatureDialog();
                        }
                    }
                });
            } else {
                // Plain entries are handled like errors but use the transparent selector.
                if ((holder.text_msg.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                    holder.text_msg.setPaintFlags(holder.text_msg.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }

                holder.text_msg.setTextColor(getResources().getColorStateList(R.drawable.selector_link_transparent));
                // a recycled row may still carry the link listener of a previous item
                holder.text_msg.setOnClickListener(null);

                if (vo.getRegDate() == 0) {
                    holder.text_msg.setText(vo.getMessage() + "");
                } else {
                    holder.text_msg.setText(vo.toString(getContext()));
                }
            }

            // In pro mode copies the message to the clipboard and shows a toast; returning true
            // consumes the long press so no click follows it.
            holder.text_msg.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isProVersion()) {
                        Common.copyToClipboard(getContext(), vo.getMessage(), null);
                        Common.toast(getContext(),
                                AndroidUtil.getString(getContext(), R.string.message_clipboard_success),
                                Toast.LENGTH_SHORT);
                    } else {
                        mainWindowCallbackListener.showProFeatureDialog();
                    }

                    return true;
                }
            });

            return v;
        }
    }

    private class ViewHolder {
        private TextView text_msg;

    }

    public interface LiveLogViewCallbackListener {
        public void onLogVisibilityChanged(int visibility);
    }

    public void setLiveLogViewCallbackListener(LiveLogViewCallbackListener liveLogViewCallbackListener) {
        this.liveLogViewCallbackListener = liveLogViewCallbackListener;
    }

    /**
     * Must be called before onDestory and before any row is tapped. If the listener has saved
     * logs, they replace the adapter's list; the listener itself is stored only afterwards.
     */
    public void setMainWindowCallbackListener(MainWindow.MainWindowCallbackListener mainWindowCallbackListener) {
        if (mLogListAdapter != null) {
            List<LiveLogVo> historyItems = mainWindowCallbackListener.getLiveLogs();

            if (historyItems != null) {
                mLogListAdapter.setItems(mainWindowCallbackListener.getLiveLogs());
            }
        }

        this.mainWindowCallbackListener = mainWindowCallbackListener;
    }

    private boolean isProVersion() {
        return ((GlobalApplication) getContext().getApplicationContext()).isProVersion();
    }

    /**
     * Hands the adapter's current list back to the main-window listener so a later view can
     * restore it through setMainWindowCallbackListener; the listener must have been set.
     */
    public void onDestory() {
        if (mLogListAdapter != null) {
            mainWindowCallbackListener.setLiveLogs(mLogListAdapter.getItems());
        }
    }
}
