/*
 * TextView that turns every web address in a string into a clickable span and reports taps through
 * one listener. gatherLinksForText scans the text with Android's Patterns.WEB_URL and sets the
 * result as the view's text.
 */
package com.rentatix.live.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * A TextView that shows a text with its web addresses as links; a tap on one goes to the
 * TextLinkClickListener with the address.
 */
public class LinkableTextView extends TextView {

	public enum Type {
		URL
	}

	public interface TextLinkClickListener {
		void onTextLinkClick(View textView, String clickedString, Type type);
	}

	private TextLinkClickListener listener;

	public LinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTextLinkClickListener(TextLinkClickListener listener) {
		this.listener = listener;
	}

	/** Shows text with a clickable span on each web address in it. */
	public void gatherLinksForText(String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		while (matcher.find()) {
			final String link = matcher.group();
			// Each span captures its own matched link, so a tap reports the address under it, not
			// the last one found.
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The listener is read at tap time, so it may be set before or after the text.
					// A tap with no listener set does nothing.
					if (listener != null) {
						listener.onTextLinkClick(widget, link, Type.URL);
					}
				}
			}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
	}
}
