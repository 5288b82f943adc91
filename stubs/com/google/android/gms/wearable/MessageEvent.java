/*
 * Stand-in for Google Play services' MessageEvent (not the real library, whose host app and watch
 * are not here).
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();
}
