/*
 * Copies the difficulty setting from the default shared preferences into a data item at /prefs, as
 * an int under the key difficulty. It then sends the put's result to the given callback. The
 * client must already be connected, as the service only calls this from onConnected.
 */
package com.quamevel.android.rcount;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

public class DataLayerSync {

    public static void copyPrefsToDataLayer(Context context, GoogleApiClient googleApiClient, ResultCallback<DataApi.DataItemResult> resultCallback) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/prefs");
        // The preference is stored as a string and parsed here; an unset value falls back to "0"
        // and gives 0, "2" gives 2, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        putDataMapRequest.getDataMap().putInt("difficulty",
                Integer.parseInt(prefs.getString(context.getString(R.string.prefs_difficulty), "0")));
        PutDataRequest putDataReq = putDataMapRequest.asPutDataRequest();
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi
                .putDataItem(googleApiClient, putDataReq);

        // The callback runs when the write finishes, which is where the service disconnects its
        // client.
        pendingResult.setResultCallback(resultCallback);
    }
}
