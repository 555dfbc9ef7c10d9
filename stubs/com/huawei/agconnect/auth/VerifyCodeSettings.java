package com.huawei.agconnect.auth;

import java.util.Locale;

/**
 * Stand-in for AGConnect Auth's VerifyCodeSettings (not served): what a verification code is for,
 * how often one may be sent and the language of the message.
 */
public class VerifyCodeSettings {
    public static final int ACTION_REGISTER_LOGIN = 1001;

    private final int action;
    private final int sendInterval;
    private final Locale locale;

    /**
     * These values are kept but never read; unlike AGConnect Auth, no wait between codes is
     * enforced.
     */
    private VerifyCodeSettings(Builder builder) {
        this.action = builder.action;
        this.sendInterval = builder.sendInterval;
        this.locale = builder.locale;
    }

    public static class Builder {
        private int action = ACTION_REGISTER_LOGIN;
        private int sendInterval = 30;
        private Locale locale = Locale.getDefault();

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder sendInterval(int sendInterval) {
            this.sendInterval = sendInterval;
            return this;
        }

        public Builder locale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public VerifyCodeSettings build() {
            return new VerifyCodeSettings(this);
        }
    }
}
