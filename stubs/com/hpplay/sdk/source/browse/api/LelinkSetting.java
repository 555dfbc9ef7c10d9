package com.hpplay.sdk.source.browse.api;

/**
 * Stand-in for the Lebo cast SDK's LelinkSetting (not served): the app's id and secret for the
 * cast service.
 */
public class LelinkSetting {
    private final String appId;
    /**
     * Never read in this stub; the SDK uses it to authorize the app.
     */
    private final String appSecret;

    private LelinkSetting(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public static class LelinkSettingBuilder {
        private final String appId;
        private final String appSecret;

        public LelinkSettingBuilder(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public LelinkSetting build() {
            return new LelinkSetting(appId, appSecret);
        }
    }
}
