package com.huawei.agconnect.auth;

/**
 * Stand-in for AGConnect Auth's AGConnectAuthCredential (not served): a phone number with its
 * password or verification code.
 */
public class AGConnectAuthCredential {
    final String countryCode;
    final String phoneNumber;
    final String password;
    final String verifyCode;

    AGConnectAuthCredential(String countryCode, String phoneNumber, String password, String verifyCode) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
