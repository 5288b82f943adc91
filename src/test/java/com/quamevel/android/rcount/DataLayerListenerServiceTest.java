/*
 * Checks that the listener service writes the stored difficulty to the data layer, as an int under
 * "/prefs", only when asked on "/prefs/get". Both the client's connection and the put's result are
 * posted to the main looper, so each message is followed by idling it.
 */
package com.quamevel.android.rcount;

import static android.os.Looper.getMainLooper;
import static com.quamevel.android.rcount.MainActivityTest.storePrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {

    @Test
    public void prefsRequestWritesDifficultyToDataLayer() {
        storePrefs("1", "3");
        DataLayerListenerService service = Robolectric.buildService(DataLayerListenerService.class).create().get();

        service.onMessageReceived(() -> "/other");
        shadowOf(getMainLooper()).idle();
        // A message on any other path writes nothing under "/prefs".
        assertNull(Wearable.DataApi.getDataMap("/prefs"));

        service.onMessageReceived(() -> "/prefs/get");
        shadowOf(getMainLooper()).idle();
        // The stored string "3" reaches the data layer as the int 3, and the mode is not part of
        // the check.
        assertEquals(3, Wearable.DataApi.getDataMap("/prefs").getInt("difficulty"));
    }
}
