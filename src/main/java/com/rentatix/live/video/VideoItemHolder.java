package com.rentatix.live.video;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The views of one youtube_video_grid_list_item row, kept as the row's tag.
 */
class VideoItemHolder {
	FrameLayout parent_wrapper;
	ImageView thumbnail;
	ImageView image_profile;
	TextView title;
	TextView text_duration;
	TextView text_view_count;
	TextView text_like_count;
	TextView text_dislike_count;
	TextView recording_type;
	TextView text_publishedAt;
	TextView text_artist;
	ImageButton btn_status;
	ImageButton btn_rating_like;
	ImageButton btn_rating_dislike;
	RatingBar video_ratingBar;
}
