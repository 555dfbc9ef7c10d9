package com.evrolia.gxdd.base.ad.style;

import java.io.Serializable;

/**
 * Ad display style held by AdConfig (which is Serializable, so this is too); nothing sets one yet.
 */
public class AdStyle implements Serializable {
}
