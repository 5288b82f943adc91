/*
 * Checks the speech engine that the app's Application object keeps for all screens. A second
 * MainActivity reuses the engine that is already initialised and makes no engine of its own. An
 * utterance-done report reaches only the screen whose name it carries, and only if the main thread
 * finds that screen resumed. shown() reads the drill's number, so a changed value means the screen
 * moved on. Memory trimming must leave the engine running while a screen is resumed and shut it
 * down once the last one has paused.
 */
package com.quamevel.android.rcount;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN;
import static android.os.Looper.getMainLooper;
import static com.quamevel.android.rcount.MainActivityTest.engineStarts;
import static com.quamevel.android.rcount.MainActivityTest.shown;
import static com.quamevel.android.rcount.MainActivityTest.storePrefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void secondScreenIsToldAtOnceByTheRunningEngine() {
        Robolectric.setupActivity(MainActivity.class);
        // Initialises the only engine made so far, the first screen's, so it is already running
        // when the second screen is created.
        TextToSpeech tts = engineStarts(true, TextToSpeech.SUCCESS);

        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        // The latest engine is still the first one, so the second screen made none of its own.
        assertSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The second screen shows a number without any further onInit call, and with no stored
        // settings it stays below 11.
        assertTrue(shown(second) < 11);
    }

    @Test
    public void speechDoneReachesOnlyTheScreenThatSpoke() {
        storePrefs("0", "4");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextToSpeech tts = engineStarts(true, TextToSpeech.SUCCESS);
        int number = shown(main);
        CheatSheetActivity cheatSheet = Robolectric.setupActivity(CheatSheetActivity.class);
        // Runs the pager's pending work so that the first page's rows exist before one is tapped.
        shadowOf(getMainLooper()).idle();

        ((LinearLayout) cheatSheet.findViewById(R.id.content)).getChildAt(1).performClick();
        assertEquals("один", shadowOf(tts).getLastSpokenText());
        // After two seconds the reading drill would otherwise have moved on, but here the number
        // must stay because the cheat sheet did the speaking.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(number, shown(main));
    }

    @Test
    public void speechDoneOnTheEngineThreadReachesOnlyScreensResumedOnTheMainThread() throws InterruptedException {
        storePrefs("0", "4");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        engineStarts(true, TextToSpeech.SUCCESS);
        Application app = (Application) controller.get().getApplication();
        int number = shown(controller.get());

        // Reports completion from a thread other than the main one, as the engine does, with
        // MainActivity's class name as the utterance id.
        Thread engine = new Thread(() -> app.onUtteranceCompleted(MainActivity.class.getName()));
        engine.start();
        engine.join();
        // The screen pauses before the main looper runs the posted work, so that work finds it no
        // longer resumed and the number must not change.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(number, shown(controller.get()));

        controller.resume();
        // The same report, made once the screen is resumed again, moves the drill on to a new
        // number.
        engine = new Thread(() -> app.onUtteranceCompleted(MainActivity.class.getName()));
        engine.start();
        engine.join();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(number, shown(controller.get()));
    }

    @Test
    public void memoryTrimShutsEngineDownOnlyOnceNoScreenHoldsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextToSpeech tts = engineStarts(true, TextToSpeech.SUCCESS);
        // onTrimMemory is called on the platform class type, as the system would call it.
        android.app.Application app = controller.get().getApplication();

        app.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        // A resumed screen still holds the engine, so trimming leaves it running.
        assertFalse(shadowOf(tts).isShutdown());
        controller.pause();
        app.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        assertTrue(shadowOf(tts).isShutdown());
    }
}
