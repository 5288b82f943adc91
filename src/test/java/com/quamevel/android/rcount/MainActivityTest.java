/*
 * Tests MainActivity's drills and its speech set-up, and holds the helpers the other test classes
 * import. engineStarts plays the engine's init callback, storePrefs writes the settings before a
 * screen reads them, and shown() reads the number on screen. A fresh screen asks for the
 * voice-data check first. Mode "0" is the reading drill, where the number is shown and then
 * spoken. Mode "1" is the listening drill, where the number is spoken and the user types it. Init
 * failures must end in a dialog whose OK finishes the screen.
 */
package com.quamevel.android.rcount;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Does the phone engine's part: reports init with the status, with or without ru_RU. */
    static TextToSpeech engineStarts(boolean russian, int status) {
        if (russian) {
            // Without ru_RU added, the engine reports no Russian, which the error test relies on.
            ShadowTextToSpeech.addLanguageAvailability(new Locale("ru", "RU"));
        }
        // The engine is the last one created, so screens must be set up before this is called.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(status);
        return tts;
    }

    /**
     * The values are strings, as the list preferences keep them, and commit() writes them at once
     * so a screen created afterwards reads them.
     */
    static void storePrefs(String mode, String difficulty) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.prefs_mode), mode)
                .putString(context.getString(R.string.prefs_difficulty), difficulty).commit();
    }

    static int shown(MainActivity activity) {
        // Throws NumberFormatException if the number view holds no integer text.
        return Integer.parseInt(((TextView) activity.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void freshStartChecksVoiceDataAndOpensInstallerUnlessItPasses() {
        ShadowActivity activity = shadowOf(Robolectric.setupActivity(MainActivity.class));
        // The first activity a fresh screen starts is the voice-data check.
        Intent check = activity.getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        // A passing check starts nothing, while missing data starts the installer.
        activity.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        assertNull(activity.getNextStartedActivity());
        activity.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void readingDrillShowsNumberSpeaksItAndFadesToNext() {
        storePrefs("0", "4");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextToSpeech tts = engineStarts(true, TextToSpeech.SUCCESS);
        int first = shown(activity);
        View button = activity.findViewById(R.id.check);

        button.performClick();
        // The spoken text is the shown number followed by a period, and the button stays disabled
        // while speech runs.
        assertEquals(first + ".", shadowOf(tts).getLastSpokenText());
        assertFalse(button.isEnabled());

        // Within two seconds the drill shows a new number, its fade has returned alpha to 1, and
        // the button is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(first, shown(activity));
        assertEquals(1f, activity.findViewById(R.id.number).getAlpha(), 0f);
        assertTrue(button.isEnabled());
    }

    @Test
    public void listeningDrillChecksTypedAnswers() {
        storePrefs("1", "0");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowTextToSpeech tts = shadowOf(engineStarts(true, TextToSpeech.SUCCESS));
        EditText input = activity.findViewById(R.id.input);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.number).getVisibility());
        assertEquals(View.VISIBLE, input.getVisibility());
        // The number is hidden, so the test learns it from the speech by stripping the period, and
        // difficulty "0" keeps it below 11.
        String number = tts.getLastSpokenText().replace(".", "");
        assertTrue(Integer.parseInt(number) < 11);

        input.setText(number);
        // A right answer sent with the keyboard's Done clears the input and speaks the next
        // number, the second utterance.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", input.getText().toString());
        assertEquals(2, tts.getSpokenTextList().size());
        number = tts.getLastSpokenText().replace(".", "");

        // A wrong answer, the right number with a 1 appended, is sent with the check button
        // instead, and the input is cleared again.
        input.setText(number + "1");
        activity.findViewById(R.id.check).performClick();
        assertEquals("", input.getText().toString());
        // Done on the now empty input counts as wrong too, so both corrections repeat the same
        // number after a fixed prefix and the drill stays on it.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("Нет. " + number + ".", "Нет. " + number + "."), tts.getSpokenTextList().subList(2, 4));
    }

    @Test
    public void speechErrorsShowDialogWhoseOkFinishes() {
        // Each case pairs an init status with the message it must produce: success without
        // Russian, and an outright error.
        int[][] cases = {{TextToSpeech.SUCCESS, R.string.no_russian}, {TextToSpeech.ERROR, R.string.tts_failure}};
        for (int[] c : cases) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            engineStarts(false, c[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.tts_error_title), shadowOf(dialog).getTitle().toString());
            assertEquals(activity.getString(c[1]), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work that the OK click posts, after which the screen is finishing.
            shadowOf(getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void recreatedDrillKeepsItsNumber() {
        storePrefs("0", "4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        engineStarts(true, TextToSpeech.SUCCESS);
        int number = shown(controller.get());
        // The number survives recreation instead of being drawn again.
        assertEquals(number, shown(controller.recreate().get()));
    }
}
