/*
 * Stand-in for Google Play services' DataMap (not the real library, whose host app and watch are
 * not here).
 */
package com.google.android.gms.wearable;

import android.os.Bundle;

public class DataMap {

    private final Bundle values = new Bundle();

    public void putInt(String key, int value) {
        values.putInt(key, value);
    }

    public int getInt(String key) {
        return values.getInt(key);
    }
}
