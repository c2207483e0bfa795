package com.facebook.accountkit;

import android.content.Intent;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class AccountKit {
    public static final String RESULT_EXTRA = "account_kit_login_result";
    private static Account currentAccount;
    private static AccessToken currentToken;

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        return data == null ? null : (AccountKitLoginResult) data.getSerializableExtra(RESULT_EXTRA);
    }

    public static void logOut() {
        currentAccount = null;
        currentToken = null;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount != null)
            callback.onSuccess(currentAccount);
        else
            callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
    }

    /** Signs the account in; AccountKitActivity calls this. */
    public static AccessToken logIn(Account account) {
        currentAccount = account;
        currentToken = new AccessToken(account.getId());
        return currentToken;
    }
}
