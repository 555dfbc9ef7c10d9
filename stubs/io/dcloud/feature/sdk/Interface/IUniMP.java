package io.dcloud.feature.sdk.Interface;

/**
 * Stand-in for the UniMP SDK's IUniMP (not served): an opened mini program.
 */
public interface IUniMP {
    String getAppid();

    String getCurrentPageUrl();

    boolean sendUniMPEvent(String event, Object data);

    boolean closeUniMP();
}
