package com.facebook.accountkit;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public interface AccountKitCallback<T> {
    void onSuccess(T result);

    void onError(AccountKitError error);
}
