/*
 * Stand-in for Google Play services' ResultCallback (not the real library, whose host app and
 * watch are not here).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
