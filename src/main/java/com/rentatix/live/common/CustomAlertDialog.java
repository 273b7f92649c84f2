/*
 * Builds an AlertDialog from a title, a message, button labels and listeners, all held in fields
 * on an AlertDialog.Builder subclass. The int constructors turn resource ids into text through
 * Context.getString, while the String constructors store their text as given. Setters can change
 * any field until createDialog runs. createDialog passes each non-null field to the builder and
 * keeps the AlertDialog it builds. isShowing and dismiss act on that kept dialog, so listeners and
 * labels must be set before createDialog.
 */
package com.rentatix.live.common;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class CustomAlertDialog extends Builder {

	private Context context_;
	private String title_;
	private String message_;
	private String positiveButtonString_;
	private String negativeButtonString_;
	
	private OnClickListener positiveListener_;
	private OnClickListener negativeListener_; 
	
	private AlertDialog alertDialog;

	
	/**
	 * Leaves every field null, so createDialog adds nothing to the dialog unless the setters are
	 * called first.
	 */
	public CustomAlertDialog(Context context) {
		super(context);
	}
	

	public CustomAlertDialog(Context context, String message) {
		super(context);

		this.context_ = context;
		this.message_ = message;
		
	}
	
	public CustomAlertDialog(Context context, String title, String message) {
		super(context);

		this.context_ = context;
		this.title_ = title;
		this.message_ = message;
	}
	
	public CustomAlertDialog(Context context, String title, String message, String positiveButtonString) {
		super(context);

		this.context_ = context;
		this.title_ = title;
		this.message_ = message;
		this.positiveButtonString_ = positiveButtonString;
	}
	
	/**
	 * Context.getString resolves the int resource ids into their resource text. The dialog then
	 * shows that text, because Builder's String overloads are
	 * called with it.
	 */
	public CustomAlertDialog(Context context, int title, int message, int positiveButtonString) {
		super(context);

		this.context_ = context;
		this.title_ = context.getString( title );
		this.message_ = context.getString( message );
		this.positiveButtonString_ = context.getString( positiveButtonString );
	}
	
	
	
	
	public CustomAlertDialog(Context context, String title, String message, String positiveButtonString, String negativeButtonString) {
		super(context);

		this.context_ = context;
		this.title_ = title;
		this.message_ = message;
		this.positiveButtonString_ = positiveButtonString;
		this.negativeButtonString_ = negativeButtonString;
		
	}
	
	/**
	 * Resolves four resource ids, including the negative label, in the same way as the
	 * four-argument int constructor.
	 */
	public CustomAlertDialog(Context context, int title, int message, int positiveButtonString, int negativeButtonString) {
		super(context);

		this.context_ = context;
		this.title_ = context.getString( title );
		this.message_ = context.getString( message );
		this.positiveButtonString_ = context.getString( positiveButtonString );
		this.negativeButtonString_ = context.getString( negativeButtonString );
		
		
	}
	
	
	/**
	 * Skips each null field, so a dialog can lack a title, message or either button. Each call
	 * builds a new AlertDialog and replaces the stored one without dismissing the old one.
	 */
	public void createDialog() {
		if( title_ != null ) {
			this.setTitle(title_);
		}
		if( message_ != null ) {
			this.setMessage(message_);
		}
		if( positiveButtonString_ != null ) {
			// positiveListener_ is read only here, so setPositiveListener_ must be called before
			// createDialog to take effect.
			this.setPositiveButton( positiveButtonString_, positiveListener_ );
		}
		if( negativeButtonString_ != null ) {
			this.setNegativeButton( negativeButtonString_, negativeListener_ );
		}
		
		// create() builds the dialog but does not show it. The caller shows it through
		// getAlertDialog().
		alertDialog = this.create();
	}
	
	
	public String getTitle_() {
		return title_;
	}

	/**
	 * Changes made by setters take effect only at the next createDialog call.
	 */
	public void setTitle_(String title_) {
		this.title_ = title_;
	}

	public String getMessage_() {
		return message_;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public String getPositiveButtonString_() {
		return positiveButtonString_;
	}

	public void setPositiveButtonString_(String positiveButtonString_) {
		this.positiveButtonString_ = positiveButtonString_;
	}

	public String getNegativeButtonString_() {
		return negativeButtonString_;
	}

	public void setNegativeButtonString_(String negativeButtonString_) {
		this.negativeButtonString_ = negativeButtonString_;
	}

	public OnClickListener getPositiveListener_() {
		return positiveListener_;
	}

	public void setPositiveListener_(OnClickListener positiveListener_) {
		this.positiveListener_ = positiveListener_;
	}

	public OnClickListener getNegativeListener_() {
		return negativeListener_;
	}

	public void setNegativeListener_(OnClickListener negativeListener_) {
		this.negativeListener_ = negativeListener_;
	}


	public AlertDialog getAlertDialog() {
		return alertDialog;
	}


	/**
	 * Replaces the dialog that isShowing and dismiss act on.
	 */
	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}
	
	/**
	 * Returns false before createDialog has run, because alertDialog is still null.
	 */
	public boolean isShowing() {
		return alertDialog != null ? alertDialog.isShowing() : false;
	}
	
	/**
	 * Does nothing if no dialog has been created or set.
	 */
	public void dismiss() {
		if( alertDialog != null ) alertDialog.dismiss();
	}
	
	
	
	
}
