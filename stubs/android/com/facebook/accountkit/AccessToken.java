package com.facebook.accountkit;

import java.io.Serializable;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class AccessToken implements Serializable {
    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
