package io.dcloud.feature.unimp.config;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * Stand-in for the UniMP SDK's UniMPOpenConfiguration (not served): how to open a mini program.
 */
public class UniMPOpenConfiguration {
    public String redirectPath;
    public Class<? extends IDCUniMPAppSplashView> splashClass;
}
