package com.facebook.accountkit;

import java.io.Serializable;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class AccountKitError implements Serializable {
    public enum Type {
        INVALID_PARAMETERS("Enter a valid phone number or e-mail address"),
        LOGIN_INVALIDATED("No account is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type type;

    public AccountKitError(Type type) {
        this.type = type;
    }

    public Type getErrorType() {
        return type;
    }
}
