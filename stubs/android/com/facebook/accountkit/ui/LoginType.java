package com.facebook.accountkit.ui;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public enum LoginType {
    EMAIL, PHONE
}
