package io.dcloud.feature.unimp;

/**
 * Stand-in for the UniMP SDK's DCUniMPJSCallback (not served): the answer channel back to the mini
 * program's JavaScript. No mini program runs here, so no events (and no callbacks) arrive.
 */
public class DCUniMPJSCallback {
}
