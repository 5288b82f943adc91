package com.quamevel.android.rcount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, run by `mvn test -Dtest=Start`: Robolectric, the app's host here, starts the
 * manifest's launcher activity as a phone's launcher would, and this does the speech engine's part.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TextToSpeech tts = MainActivityTest.engineStarts(true, TextToSpeech.SUCCESS);
        System.out.println("Started " + activity.getClass().getSimpleName() + " in " + context.getClass().getName());
        System.out.println("Shown: " + ((TextView) activity.findViewById(R.id.number)).getText());

        activity.findViewById(R.id.check).performClick();
        System.out.println("Spoken: " + shadowOf(tts).getLastSpokenText());
    }
}
