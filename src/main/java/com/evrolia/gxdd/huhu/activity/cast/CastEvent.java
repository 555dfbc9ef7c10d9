/*
 * Holds one untyped payload that receivers cast to the type they expect.
 */
package com.evrolia.gxdd.huhu.activity.cast;

public class CastEvent {

    public Object data;

}
