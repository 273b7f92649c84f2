/*
 * Shows one of three help images over its parent and hides it again when tapped, reporting both
 * events to one listener. show sets the image, makes the view visible, remembers the type and
 * calls onShown; a tap on the root layout hides the view, passes the remembered type to onHidden
 * and resets it to 0.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;

public class HelpView extends FrameLayout implements View.OnClickListener {
	private final YWMLog logger = new YWMLog(HelpView.class);

	private HelpVisibilityChangedListener helpVisibilityChangedListener;

	private FrameLayout layout_root;

	private ImageView img_help;

	/**
	 * Type currently shown, or 0 after a tap has closed the help; this is the value passed to
	 * onHidden.
	 */
	private int mCurrentType = 0;

	public static final int HELP_TYPE_LEFT = 1;
	public static final int HELP_TYPE_RIGHT = 2;
	public static final int HELP_TYPE_CENTER = 3;

	private Context context;

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.help_view, this, true);

		layout_root = (FrameLayout) findViewById(R.id.layout_root);
		img_help = (ImageView) findViewById(R.id.img_help);
		layout_root.setOnClickListener(this);
	}

	/**
	 * A type other than the three constants keeps the previous image but still shows the view and
	 * records the type. The listener must be set first, since onShown is called on it without a
	 * null check.
	 */
	public void show(int type) {
		switch (type) {
		case HELP_TYPE_LEFT:
			img_help.setImageResource(R.drawable.img_help_left);
			break;
		case HELP_TYPE_RIGHT:
			img_help.setImageResource(R.drawable.img_help_right);
			break;
		case HELP_TYPE_CENTER:
			img_help.setImageResource(R.drawable.img_help_center);
			break;
		}
		setVisibility(View.VISIBLE);
		mCurrentType = type;

		helpVisibilityChangedListener.onShown(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_root:
			setVisibility(View.GONE);
			helpVisibilityChangedListener.onHidden(mCurrentType);
			mCurrentType = 0;
			break;
		}
	}

	public HelpVisibilityChangedListener getHelpVisibilityChangedListener() {
		return helpVisibilityChangedListener;
	}

	public void setHelpVisibilityChangedListener(
			HelpVisibilityChangedListener helpVisibilityChangedListener) {
		this.helpVisibilityChangedListener = helpVisibilityChangedListener;
	}

	/**
	 * Returns true only if the view was visible and is now gone; unlike a tap, it neither calls
	 * onHidden nor resets mCurrentType.
	 */
	public boolean hide() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public interface HelpVisibilityChangedListener {
		void onShown(int mCurrentType);

		void onHidden(int mCurrentType);
	}

}
