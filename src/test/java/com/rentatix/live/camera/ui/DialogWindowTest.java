/*
 * Robolectric test of DialogWindow: showAlertDialog with one button label and one action shows the
 * dialog, and pressing that button dismisses it before the action runs.
 */
package com.rentatix.live.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.rentatix.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** The service's dialogs: a button closes the window, then runs its action. */
@RunWith(RobolectricTestRunner.class)
public class DialogWindowTest {

	@Test
	public void buttonClosesTheWindowAndRunsItsAction() {
		Context context = RuntimeEnvironment.getApplication();
		final DialogWindow dialog = new DialogWindow(context, R.layout.rotate_dialog);
		final AtomicBoolean ran = new AtomicBoolean();
		// Starts true, so only the callback's own reading can make it false.
		final AtomicBoolean shownWhileRunning = new AtomicBoolean(true);
		dialog.showAlertDialog("title", "stop recording?", "stop", new Runnable() {
			@Override
			public void run() {
				ran.set(true);
				shownWhileRunning.set(dialog.isDialogShown());
			}
		}, null, null);
		assertTrue(dialog.isDialogShown());
		View root = dialog.getDialogTextView().getRootView();
		// The second label and action are null, which leaves the second button hidden.
		assertEquals(View.GONE, root.findViewById(R.id.dialog_button2).getVisibility());

		root.findViewById(R.id.dialog_button1).performClick();
		assertTrue(ran.get());
		// The dialog was already gone when the action ran, so closing comes first.
		assertFalse(shownWhileRunning.get());
		// Nothing is shown any more, so a further dismiss reports false.
		assertFalse(dialog.dismissDialog());
	}
}
