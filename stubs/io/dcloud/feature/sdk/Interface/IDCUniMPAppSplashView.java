package io.dcloud.feature.sdk.Interface;

/**
 * Stand-in for the UniMP SDK's IDCUniMPAppSplashView (not served): the type of the splash class a
 * host names when it opens a mini program; the stand-in runtime shows no splash.
 */
public interface IDCUniMPAppSplashView {
}
