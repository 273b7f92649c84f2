/*
 * Shows a list dialog that cannot be cancelled, built from a title and a string array, and reports
 * the text of the tapped item. newInstance stores both in the fragment's arguments Bundle, and
 * onCreateDialog reads them back to build an AlertDialog. The listener lives in a static field, so
 * every instance shares the one set last through setListener. It has to be set before an item is
 * tapped, because the click handler calls it directly.
 */
package com.rentatix.live.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ABListDialog extends DialogFragment {
    private static OnListDialogItemSelect mListener;

    public interface OnListDialogItemSelect {
        void onListItemSelected(String value);
    }

    public static ABListDialog newInstance(String title, String[] list) {
        ABListDialog frag = new ABListDialog();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("list", list);
        frag.setArguments(args);
        return frag;
    }

    public void setListener(OnListDialogItemSelect _listener) {
        mListener = _listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        final String[] list = getArguments().getStringArray("list");

        return new AlertDialog
                .Builder(getActivity())
                .setTitle(title)
                .setCancelable(false)
                .setItems(list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // list[item] turns the clicked index back into its text; tapping the
                        // second row of {"A","B"} passes "B".
                        mListener.onListItemSelected(list[item]);
                        getDialog().dismiss();
                        dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
