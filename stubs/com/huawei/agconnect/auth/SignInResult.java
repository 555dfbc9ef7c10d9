package com.huawei.agconnect.auth;

/**
 * Stand-in for AGConnect Auth's SignInResult (not served): the user a sign-in gave.
 */
public class SignInResult {
    private final AGConnectUser user;

    SignInResult(AGConnectUser user) {
        this.user = user;
    }

    public AGConnectUser getUser() {
        return user;
    }
}
