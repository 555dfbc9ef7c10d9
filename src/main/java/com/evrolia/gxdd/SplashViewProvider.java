package com.evrolia.gxdd;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

/**
 * The splash class UniMpManager names for a starting mini program; the runtime here shows none.
 */
public class SplashViewProvider implements IDCUniMPAppSplashView {
}
