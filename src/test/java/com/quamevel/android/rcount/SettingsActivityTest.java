/*
 * Walks the settings round trip. Choosing Settings from the main screen's menu starts
 * SettingsActivity, and the main screen is paused and stopped as it would be behind it. Two list
 * choices are made through their dialogs, and the test checks they are stored as strings in the
 * default shared preferences. When the main screen returns it must redraw as the listening drill.
 */
package com.quamevel.android.rcount;

import static android.os.Looper.getMainLooper;
import static com.quamevel.android.rcount.MainActivityTest.engineStarts;
import static com.quamevel.android.rcount.MainActivityTest.storePrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void chosenSettingsAreStoredAndRedrawTheDrill() {
        storePrefs("0", "4");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextToSpeech tts = engineStarts(true, TextToSpeech.SUCCESS);
        // The voice-data check started on creation is cleared, so the next started intent is the
        // settings screen.
        shadowOf(main.get()).clearNextStartedActivities();
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Stopping the main screen means its return goes through restart and resume, which is
        // where the new settings get read.
        main.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        // The mode list (position 0) gets its item 1, listening; the difficulty list its item 0, 0–10.
        for (int position = 0; position < 2; position++) {
            // Clicking a preference row opens its list dialog, and idling lets it show before an
            // item is chosen.
            settings.getListView().performItemClick(null, position, 0);
            shadowOf(getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1 - position);
            shadowOf(getMainLooper()).idle();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The chosen items are stored as their string values, "1" for listening and "0" for the
        // 0–10 difficulty.
        assertEquals("1", prefs.getString(settings.getString(R.string.prefs_mode), null));
        assertEquals("0", prefs.getString(settings.getString(R.string.prefs_difficulty), null));

        // After the restart the number is hidden, the input is shown, and the newly spoken number
        // is within 0–10.
        main.restart().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.input).getVisibility());
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.number).getVisibility());
        assertTrue(Integer.parseInt(shadowOf(tts).getLastSpokenText().replace(".", "")) < 11);
    }
}
