package com.facebook.accountkit;

import java.io.Serializable;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class PhoneNumber implements Serializable {
    private final String number;

    /** number: with its country code, "+9647701234567". */
    public PhoneNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return number;
    }
}
