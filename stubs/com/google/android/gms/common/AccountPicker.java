// Plain stand-in for Google Play services: the account chooser that google-api-client-android's
// GoogleAccountCredential.newChooseAccountIntent opens, here the platform's own.
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
				descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions);
	}
}
