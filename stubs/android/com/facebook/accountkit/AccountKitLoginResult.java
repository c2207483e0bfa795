package com.facebook.accountkit;

import java.io.Serializable;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class AccountKitLoginResult implements Serializable {
    /** Seconds until the token is to be refreshed. */
    public static final long TOKEN_REFRESH_INTERVAL = 30L * 24 * 3600;
    private final AccessToken accessToken;
    private final AccountKitError error;

    public AccountKitLoginResult(AccessToken accessToken, AccountKitError error) {
        this.accessToken = accessToken;
        this.error = error;
    }

    public boolean wasCancelled() {
        return accessToken == null && error == null;
    }

    public AccountKitError getError() {
        return error;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public long getTokenRefreshIntervalInSeconds() {
        return TOKEN_REFRESH_INTERVAL;
    }
}
