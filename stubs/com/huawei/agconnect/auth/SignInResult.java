package com.huawei.agconnect.auth;

/**
 * Stand-in for AGConnect Auth's SignInResult (not served): what a sign-in gave.
 */
public class SignInResult {
}
