package com.facebook.accountkit.ui;

import java.io.Serializable;

/*
 * Stand-in for Facebook Account Kit, a sign-in service that was shut down: only the members the
 * app calls, with the account kept in this process.
 */
public final class AccountKitConfiguration implements Serializable {
    private final LoginType loginType;

    private AccountKitConfiguration(LoginType loginType) {
        this.loginType = loginType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    /** The stand-in reads no SMS. */
    public boolean isReceiveSMSEnabled() {
        return false;
    }

    /** The stand-in reads no phone state. */
    public boolean isReadPhoneStateEnabled() {
        return false;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType);
        }
    }
}
