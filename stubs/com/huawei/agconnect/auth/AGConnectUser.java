package com.huawei.agconnect.auth;

/**
 * Stand-in for AGConnect Auth's AGConnectUser (not served): the signed-in user.
 */
public class AGConnectUser {
}
