/*
 * Full-screen swipe viewer for photos. The photo list comes from saved state or intent extras, or,
 * when a start time is given, from a database query in LoadPhotoTask. setData loads the list into
 * the adapter and picks the first page to show, preferring the photo whose savetime equals
 * saveTime. Each page change refreshes the "n/total" index and the title labels through
 * setPositionText. Each page loads its image from a local file and shows the shared spinner while
 * it loads. Tapping an image toggles the info panel. The play button and the info panel open the
 * video player or the gallery for the current photo.
 */
package com.rentatix.live.gallery;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.ImageOptions;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.core.GestureImageView;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.support.BaseActivity;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.vo.PhotoData;
import com.jfeinstein.jazzyviewpager.SmartViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements OnClickListener {

    /**
     * Bundle key for the current page; startTime, saveTime and the list are saved under their own
     * keys.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private final YWMLog logger = new YWMLog(ImagePagerActivity.class);

    private ProgressBar loading_progress;
    private SmartViewPager pager;
    private ImagePagerAdapter imagePagerAdapter;

    /**
     * -1 means no database query is made, and the list must then come from the bundle; any other
     * value makes onCreate start LoadPhotoTask.
     */
    private long startTime = -1;
    /**
     * Savetime of the photo to open first. setData uses it once to find that photo's index and
     * then resets it to -1.
     */
    private long saveTime = -1;
    private DBHelper dbHelper;
    /**
     * Index of the first page to show. A saveTime match in setData overrides it.
     */
    private int pagerPosition = 0;

    private  LinearLayout mLayoutInfo;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LoadPhotoTask mLoadPhotoTask;

    private LinearLayout layout_info_inner;
    private TextView title_text1;
    private TextView title_text2;
    private TextView pager_index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.ac_image_pager);

        ArrayList<PhotoData> imagesData = null;
        // Saved state takes precedence over intent extras. Even when a saved list exists, a
        // startTime other than -1 still makes onCreate reload the list from the database.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            startTime = savedInstanceState.getLong("startTime", -1);
            saveTime = savedInstanceState.getLong("saveTime", -1);
            imagesData = savedInstanceState.getParcelableArrayList(PhotoData.EXTRA_NAME);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle argumentBundle = getIntent().getExtras();
            startTime = argumentBundle.getLong("startTime", -1);
            saveTime = argumentBundle.getLong("saveTime", -1);

            pagerPosition = argumentBundle.getInt("com.rentatix.live.IMAGE_POSITION", 0);
            imagesData = argumentBundle.getParcelableArrayList(PhotoData.EXTRA_NAME);
        }

        mLayoutInfo = (LinearLayout) findViewById(R.id.layout_info);
        layout_info_inner = (LinearLayout) findViewById(R.id.layout_info_inner);
        
        title_text1 = (TextView) findViewById(R.id.title_text1);
        title_text2 = (TextView) findViewById(R.id.title_text2);
        
        pager_index =(TextView) findViewById(R.id.pager_index);

        // Both views share clickListener1, which decides what to do from the clicked view's id.
        findViewById(R.id.btn_play_video).setOnClickListener(clickListener1);
        layout_info_inner.setOnClickListener(clickListener1);

        loading_progress = (ProgressBar) findViewById(R.id.loading);

        dbHelper = new DBHelper(this);

        pager = (SmartViewPager) findViewById(R.id.pager);
        // Only page selection matters here; it refreshes the index and the title labels for the
        // new page.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setPositionText(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The adapter is created before either data path runs, because setData, setPositionText
        // and onSaveInstanceState all read from it.
        imagePagerAdapter = new ImagePagerAdapter();
        // The spinner is shown here and hidden in LoadPhotoTask.onPostExecute or by the image-load
        // callbacks.
        if (startTime != -1) {
            mLoadPhotoTask = new LoadPhotoTask();
            mLoadPhotoTask.execute();
            startLoading();
        } else if (imagesData != null) {
            setData(imagesData);
            startLoading();
        } else {
            Common.toast(ImagePagerActivity.this, (AndroidUtil.getString(getBaseContext(), R.string.ywm_error_message_for_data_is_null)));
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current page replaces pagerPosition, so a recreated activity reopens the same photo.
        // The saved list is whatever the adapter holds, which is null before setData has run.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
        outState.putLong("startTime", startTime);
        outState.putLong("saveTime", saveTime);
        outState.putParcelableArrayList(PhotoData.EXTRA_NAME, imagePagerAdapter.getItems());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /** [Loading List Stop] */
        if (mLoadPhotoTask != null) {
            // Stops the database load when the activity is destroyed.
            mLoadPhotoTask.cancel(true);
        }
    }

    /**
     * One spinner is shared by the database load and every page's image load, so the end of any
     * one load hides it.
     */
    private void startLoading() {
        loading_progress.setVisibility(View.VISIBLE);
    }

    private void endLoading() {
        loading_progress.setVisibility(View.GONE);
    }

    /**
     * Example: with saveTime 1500 and savetimes [2000, 1500, 1000], pagerPosition becomes 1. If no
     * savetime matches, pagerPosition keeps its earlier value.
     */
    private void setData(ArrayList<PhotoData> imagesData) {
        if (imagesData != null) {

            if (saveTime >= 0) {
                for (int i = 0; i < imagesData.size(); i++) {
                    if (imagesData.get(i).getSavetime() == saveTime) {
                        pagerPosition = i;
                        break;
                    }
                }
                // Resetting to -1 means a later call cannot jump back to this photo, and
                // onSaveInstanceState then stores -1.
                saveTime = -1;
            }

            imagePagerAdapter.setItems(imagesData);
            // The items are set before the adapter is attached, so the pager's first getCount sees
            // the full list; setCurrentItem only works after setAdapter.
            pager.setAdapter(imagePagerAdapter);
            pager.setCurrentItem(pagerPosition);

            // The labels are set directly, because selecting the page the pager already shows does
            // not fire onPageSelected.
            setPositionText(pagerPosition);
        }
    }

    private void setPositionText(int position) {
        // Example: position 0 in a list of 12 photos shows "1/12".
        pager_index.setText(String.format("%d/%d", position + 1, imagePagerAdapter.getCount()));

        // getItem returns null only for a null or empty list; the position itself is not
        // range-checked.
        PhotoData imageData = imagePagerAdapter.getItem(position);
        if (imageData != null) {
            title_text1.setText(imageData.getTitle());
            
            // With no address, the filename is shown underlined in link colours. Otherwise the
            // address is shown in grey, and any underline left from an earlier page is cleared,
            // because the same TextView is reused for every page.
            if (TextUtils.isEmpty(imageData.getAddress())) {
                title_text2.setPaintFlags(title_text2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                title_text2.setText(imageData.getFilename());
                title_text2.setTextColor(getResources().getColorStateList(R.drawable.selector_link));
            } else {
                if ((title_text2.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {
                    title_text2.setPaintFlags( title_text2.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG)); //delete underline flag.
                }
                title_text2.setText(imageData.getAddress());
                title_text2.setTextColor(getResources().getColor(R.color.LightGrey));
            }
            
            title_text2.setSelected(true);
        }
    }

    /**
     * Pages are inflated fresh on each instantiateItem call and removed in destroyItem; the
     * adapter holds the list by reference.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<PhotoData> images;
        private LayoutInflater inflater = getLayoutInflater();

        ImagePagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setItems(ArrayList<PhotoData> image) {
            this.images = image;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The inflated page view is also the key object returned to the pager, which is why
            // isViewFromObject compares with equals.
            final PhotoData imageData = images.get(position);

            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.image);

            imageView.setImageTouchListener(new GestureImageView.ImageTouchListener() {
                @Override
                public void onClick(View v, MotionEvent e) {
                    // mLayoutInfo belongs to the activity, so a tap on any page shows or hides the
                    // same info panel.
                    mLayoutInfo.setVisibility(mLayoutInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            });

            String path = imageData.getFilename();

            imageView.setMaxZoom(4f);
            imageLoader.displayImage("file://" + path, imageView, ImageOptions.getFullImageOptions(ImagePagerActivity.this), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    startLoading();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    endLoading();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    endLoading();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    endLoading();

                }
            });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Nothing is saved per page; onSaveInstanceState saves the list and the current page
         * instead.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        public PhotoData getItem(int position) {
            return images != null && images.size() > 0 ? images.get(position) : null;
        }

        public ArrayList<PhotoData> getItems() {
            return images;
        }
    }

    /**
     * startTime에 해당하는 사진 목록을 DB에서 로드한다.
     * 
     */
    private class LoadPhotoTask extends TokAsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected AsyncTaskResult<Object> doInBackground(Object... params) {
            AsyncTaskResult<Object> result = null;
            try {
                // The string from Common.getDateTypeStr is passed straight to the database query.
                String languageCode = Common.getDateTypeStr(ImagePagerActivity.this.getContext());

                // Example: startTime 0 returns photos newest first ("savetime desc"); a startTime
                // of 3000 returns them oldest first ("savetime asc").
                String orderby = startTime == 0 ? "savetime desc" : "savetime asc";
                ArrayList<PhotoData> photoList = dbHelper.getPhotoDataByStartTime(startTime, languageCode, orderby);
                result = new AsyncTaskResult<Object>(photoList);
            } catch (Exception e) {
                e.printStackTrace();
                result = new AsyncTaskResult<Object>(e);
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(AsyncTaskResult<Object> result) {
            super.onPostExecute(result);
            // The spinner is hidden before the result is checked, so it goes away whatever the
            // outcome.
            endLoading();

            if (result != null && !result.existError() && result.getResult() != null) {
                ArrayList<PhotoData> photoList = (ArrayList<PhotoData>) result.getResult();
                // The failure toast is shown but the activity stays open with the spinner hidden.
                if (photoList != null && !photoList.isEmpty()) {
                    setData(photoList);
                } else {
                    Common.toast(ImagePagerActivity.this, (AndroidUtil.getString(getBaseContext(), R.string.ywm_error_message_for_data_is_null)));
                }
            } else {
                Common.toast(ImagePagerActivity.this, (AndroidUtil.getString(getBaseContext(), R.string.ywm_error_message_for_data_is_null)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        
    }
    
    private OnClickListener clickListener1 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; the close and logo branches both finish the
            // activity.
            if (v.getId() == (R.id.btn_close)) {
                finish();
            } else if (v.getId() == (R.id.logo)) {
                finish();
            } else if (v.getId() == R.id.btn_play_video) {
                // getItem returns null when the list is empty, and the player is then not started.
                PhotoData photoData = imagePagerAdapter.getItem(pager.getCurrentItem());
                if (photoData != null) {
                    // Passes the photo's start time and its savetime to the player, with 0 as the
                    // middle argument.
                    Common.startPlayer(ImagePagerActivity.this, photoData.getStartTime(), 0, photoData.getSavetime());
                }
            } else if (v.getId() == R.id.layout_info_inner) {
                PhotoData imageData = imagePagerAdapter.getItem(pager.getCurrentItem());
                // Opens the photo in the gallery using its record id as a string; a false return
                // from openInGallery shows a toast.
                if (imageData != null && !IntentHandler.openInGallery(getContext(), String.valueOf(imageData.get_id()))) {
                    ((GlobalApplication) getApplicationContext()).showToast("The device is not able to execute this function.", Toast.LENGTH_SHORT);
                }
            }
        }
    };
}
