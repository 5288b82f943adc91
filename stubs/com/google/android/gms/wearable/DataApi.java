/*
 * Stand-in for Google Play services' DataApi (not the real library, whose host app and watch are
 * not here): an in-process data layer, the one the watch would read. A put from a connected
 * client keeps the request's data map under its path.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;

public class DataApi {

    public interface DataItemResult {
    }

    private final HashMap<String, DataMap> items = new HashMap<>();

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (client.isConnected()) {
            items.put(request.getPath(), request.getDataMap());
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
        });
    }

    /** What the watch reads at the path, or null where nothing was put. */
    public DataMap getDataMap(String path) {
        return items.get(path);
    }
}
