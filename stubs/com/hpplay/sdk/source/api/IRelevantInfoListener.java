package com.hpplay.sdk.source.api;

/**
 * Stand-in for the Lebo cast SDK's IRelevantInfoListener (not served): extra receiver
 * information; the stand-in receivers have none to send, and the app registers it empty.
 */
public interface IRelevantInfoListener {
}
