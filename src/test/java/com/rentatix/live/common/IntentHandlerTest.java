/*
 * Checks which activity IntentHandler.checkLogin starts, depending on whether an account name is
 * stored and on the flag passed in. Each started intent is taken in order from Robolectric's
 * shadow of the application.
 */
package com.rentatix.live.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.video.youtube.sign.LoginActivity;
import com.rentatix.live.video.youtube.sign.LogoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {

	/**
	 * The Robolectric application serves as both the Context and the record of started activities.
	 * Robolectric resets it for each test method, so no account is stored when the first call
	 * runs.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** No account: sign in. A stored one: sign out (logout), or authorise again while the recorder lives. */
	@Test
	public void checkLogin_signsInWithoutAccount_signsOutOrReauthorisesAStoredOne() {
		IntentHandler.checkLogin(app, false);
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Storing an account name switches checkLogin from LoginActivity to LogoutActivity, and
		// both calls below keep using that stored account.
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		IntentHandler.checkLogin(app, false);
		Intent logout = shadowOf(app).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
		assertNull(logout.getAction());

		// Passing true starts the same LogoutActivity target but sets Constants.ACTION_AUTH_LOGIN
		// as the action, whereas false left the action null.
		IntentHandler.checkLogin(app, true);
		Intent reauth = shadowOf(app).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), reauth.getComponent().getClassName());
		assertEquals(Constants.ACTION_AUTH_LOGIN, reauth.getAction());
	}
}
