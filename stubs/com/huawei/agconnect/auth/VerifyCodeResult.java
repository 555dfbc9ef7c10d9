package com.huawei.agconnect.auth;

/**
 * Stand-in for AGConnect Auth's VerifyCodeResult (not served): a code was sent.
 */
public class VerifyCodeResult {
    VerifyCodeResult() {
    }
}
