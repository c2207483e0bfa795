package com.facebook.accountkit;

import java.io.Serializable;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class Account implements Serializable {
    private final String id;
    private final PhoneNumber phoneNumber;
    private final String email;

    public Account(String id, PhoneNumber phoneNumber, String email) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }
}
