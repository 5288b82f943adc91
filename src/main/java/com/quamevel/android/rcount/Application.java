/*
 * Shares one text-to-speech engine across activities; the static helpers find the app instance
 * from an activity and cast that activity to OnTtsListener, so every caller must implement it. The
 * first acquireTts creates the engine, and onInit(int) then checks that ru_RU is supported, sets
 * that locale and notifies every registered listener, or shuts the engine down and sends each
 * listener an error. speak tags each utterance with the caller's class name so that
 * onUtteranceCompleted can route the completion back to the matching listener. The engine is shut
 * down only when memory is trimmed while no listener is registered.
 */
package com.quamevel.android.rcount;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Application extends android.app.Application implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    /**
     * Callbacks a registered activity receives: onInit when the engine is ready (at once if it
     * already is), onUtteranceCompleted for its own utterances, and onError after a failed setup
     * has shut the engine down.
     */
    public static interface OnTtsListener {
        public void onInit();
        public void onUtteranceCompleted();
        public void onError(String errorMessage);
    }

    private TextToSpeech tts;
    /**
     * Set only after onInit(int) has found Russian available, and cleared by shutdownTts, so a
     * non-null engine may still be unready.
     */
    private boolean ttsReady;
    private final ArrayList<OnTtsListener> listeners = new ArrayList<OnTtsListener>();

    public static void acquireTts(Activity activity) {
        ((Application) activity.getApplication()).acquireTts((OnTtsListener) activity);
    }

    /**
     * The first caller creates the engine, and listeners hear about it later through onInit(int).
     * Once the engine is ready, onInit() is called at once instead.
     */
    private void acquireTts(OnTtsListener listener) {
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        } else if (ttsReady) {
            listener.onInit();
        }
        // When the engine exists but is not ready yet, nothing is called here; this listener still
        // hears onInit later because it is added to the list before the pending onInit(int) runs.
        listeners.add(listener);
    }

    public static void releaseTts(Activity activity) {
        ((Application) activity.getApplication()).releaseTts((OnTtsListener) activity);
    }

    private void releaseTts(OnTtsListener listener) {
        // Unregistering does not stop the engine; shutdown happens only in onTrimMemory once the
        // list is empty.
        listeners.remove(listener);
    }

    public static void speak(Activity activity, String text) {
        ((Application) activity.getApplication()).speak((OnTtsListener) activity, text);
    }

    private void shutdownTts() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ttsReady = false;
        }
    }

    private void shutdownTtsWithErrorMessage(String errorMessage) {
        shutdownTts();
        for (OnTtsListener listener : listeners) {
            listener.onError(errorMessage);
        }
    }

    private void speak(OnTtsListener listener, String text) {
        if (tts != null) {
            HashMap<String, String> params = new HashMap<String, String>();


            // The caller's class name becomes the utterance id; two listeners of the same class
            // share one id, and the first match in the list gets the completion.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, listener.getClass().getName());
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));

            // QUEUE_FLUSH drops whatever is still queued or playing, so a new text cuts off the
            // previous one.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        } else {
            Log.d("RCount", "TTS is null");
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            // only release the TTS once no listener is using it anymore
            if (listeners.isEmpty()) {
                shutdownTts();
            } else {
                Log.d("RCount", "warning: utterance listeners are not empty");
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            boolean hasLanguage = false;

            // Russian counts as available only if the device lists a ru_RU locale and the engine
            // supports it at least at country level, so language-only support is rejected.
            for (Locale locale : Locale.getAvailableLocales()) {
                if (locale.toString().equals("ru_RU")) {
                    hasLanguage = tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_COUNTRY_AVAILABLE;
                    break;
                }
            }

            if (hasLanguage) {
                tts.setLanguage(new Locale("ru", "RU"));
                tts.setOnUtteranceCompletedListener(this);
                ttsReady = true;

                for (OnTtsListener listener : listeners) {
                    listener.onInit();
                }
            } else {
                // After shutdown the engine is null, so later speak calls only log and do nothing.
                shutdownTtsWithErrorMessage(getString(R.string.no_russian));
            }

        } else {
            shutdownTtsWithErrorMessage(getString(R.string.tts_failure));
        }
    }

    @Override
    public void onUtteranceCompleted(final String utteranceId) {
        // The engine calls this on its own thread, so the listeners are walked on the main thread,
        // where they are added and removed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnTtsListener listener : listeners) {
                    if (TextUtils.equals(listener.getClass().getName(), utteranceId)) {
                        listener.onUtteranceCompleted();
                        break;
                    }
                }
            }
        });
    }
}
