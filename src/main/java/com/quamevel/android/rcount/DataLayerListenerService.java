/*
 * Answers a wearable message on the path /prefs/get by writing the stored difficulty setting to
 * the Wearable data layer. onMessageReceived builds and connects a GoogleApiClient, onConnected
 * hands it to DataLayerSync, and onResult disconnects it once the data item has been stored. The
 * client field links these three callbacks, and each new request replaces it.
 */
package com.quamevel.android.rcount;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks,
        ResultCallback<DataApi.DataItemResult> {

    public static final String TAG = "RCount";

    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "DataLayerListenerService created");
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "got message");
        if (messageEvent.getPath().equals("/prefs/get")) {
            Log.d(TAG, "syncing prefs");
            syncPrefs();
        }
    }

    public void syncPrefs() {
        // The service is both the connection callback and the result callback, so the whole
        // exchange runs through its own methods.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The put is issued only once the client is connected; its result comes back to onResult
        // below.
        DataLayerSync.copyPrefsToDataLayer(this, googleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        Log.d(TAG, "dataitems stored");
        // Disconnects whatever the result status, ending the connection opened in syncPrefs.
        googleApiClient.disconnect();
    }
}
