package com.huawei.agconnect.auth;

/**
 * Stand-in for AGConnect Auth's PhoneAuthProvider (not served): builds phone credentials.
 */
public class PhoneAuthProvider {

    private PhoneAuthProvider() {
    }

    public static AGConnectAuthCredential credentialWithVerifyCode(String countryCode, String phoneNumber, String password, String verifyCode) {
        return new AGConnectAuthCredential(countryCode, phoneNumber, password, verifyCode);
    }
}
