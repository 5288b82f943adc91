/*
 * A number drill that either shows a random number and speaks it on demand, or, when the mode
 * preference is 1, speaks a number and checks what the user types back. Settings are read in
 * onCreate and onResume, and a changed mode or difficulty marks the next number to be random.
 * Speech runs through Application: the TTS is acquired in onResume and released in onPause. Its
 * onInit, onUtteranceCompleted and onError callbacks drive the next step. In show mode each round
 * is button press, then speech, then a fade-out, then a new number, then a fade-in that re-enables
 * the button.
 */
package com.quamevel.android.rcount;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener, Application.OnTtsListener, TextView.OnEditorActionListener
{
	private final static int TTS_CHECK_CODE = 1;
	/**
	 * Bundle key that keeps the current number across recreation, so a rotation restores the same
	 * number instead of drawing a new one.
	 */
	private final static String STATE_CURRENT_NUMBER = "currentNumber";

	/**
	 * Key used both to put the error text into the dialog args in onError and to read it back in
	 * onCreateDialog.
	 */
	public final static String ARG_MESSAGE = "message";

	private Button nextButton;
	private TextView numberView;
	private EditText inputView;

	private int currentNumber;
	/**
	 * Exclusive upper bound passed to Random.nextInt, set from difficulty in onResume.
	 */
	private int maxNumber;
	/**
	 * Parsed mode preference; only the value 1 counts as listening mode.
	 */
	private int mode;
	private int difficulty;

	private Random random;
	/**
	 * When true, the next playNumber call draws a fresh number before showing or speaking it;
	 * setNextNumberAs clears it.
	 */
	private boolean pickNextNumberAsRandom;

	private AnimatorSet nextNumberAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		nextButton = findViewById(R.id.check);
		nextButton.setOnClickListener(this);

		numberView = findViewById(R.id.number);
		inputView = findViewById(R.id.input);
		inputView.setOnEditorActionListener(this);

		// Preferences are stored as strings and parsed here, defaulting to "0".
		mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.prefs_mode), "0"));
		difficulty = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.prefs_difficulty), "0"));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		random = new Random();

		// Only an end value is given, so the fade starts from the view's current alpha.
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(numberView, View.ALPHA, 0);
		fadeOut.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				numberView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Runs when the number is fully transparent, so the new text never shows mid-fade.
				playNumber();
			}
		});

		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(numberView, View.ALPHA, 0, 1);
		fadeIn.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				numberView.setLayerType(View.LAYER_TYPE_NONE, null);
				// Re-enables the button that onClick disabled, so a new press can't start while a
				// round is still running.
				nextButton.setEnabled(true);
			}
		});

		nextNumberAnimation = new AnimatorSet();
		// Fade-in starts only after fade-out ends; together they hide the text swap done in
		// playNumber.
		nextNumberAnimation.play(fadeIn).after(fadeOut);

		// After recreation the saved number is reused as is; on a fresh start the TTS data check
		// runs and a random number is requested.
		if (savedInstanceState != null)
		{
			setNextNumberAs(savedInstanceState.getInt(STATE_CURRENT_NUMBER));
		}
		else
		{
			Intent checkTtsIntent = new Intent();
			checkTtsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkTtsIntent, TTS_CHECK_CODE);

			setNextNumberAsRandom();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_CURRENT_NUMBER, currentNumber);
	}

	/**
	 * Returns the new value so the caller can store it in one step. Equal values leave the pending
	 * number alone, so a plain resume doesn't discard it.
	 */
	private int reconfigureNumberIfChanged(int prefsValueOld, int prefsValueNew)
	{
		if (prefsValueOld != prefsValueNew)
		{
			setNextNumberAsRandom();
		}
		return prefsValueNew;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		mode = reconfigureNumberIfChanged(mode, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.prefs_mode), "0")));
		difficulty = reconfigureNumberIfChanged(difficulty, Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.prefs_difficulty), "0")));

		// Values run from 0 to maxNumber - 1. Difficulty 0 gives maxNumber 11, so 0 to 10.
		// Difficulty 2 gives 101, so 0 to 100. Any value other than 0 to 4 leaves maxNumber as it
		// was.
		switch (difficulty)
		{
			case 0:
				maxNumber = 11;
				break;

			case 1:
				maxNumber = 20;
				break;

			case 2:
				maxNumber = 101;
				break;

			case 3:
				maxNumber = 1001;
				break;

			case 4:
				maxNumber = 2000000001;
				break;
		}

		// Listening mode hides the number, keeping its space with INVISIBLE, and shows the input
		// field. Show mode removes the input with GONE.
		if (isInListeningMode())
		{
			inputView.setVisibility(View.VISIBLE);
			numberView.setVisibility(View.INVISIBLE);
		}
		else
		{
			inputView.setVisibility(View.GONE);
			numberView.setVisibility(View.VISIBLE);
		}

		nextButton.setEnabled(true);

		// Paired with releaseTts in onPause; readiness is reported back through onInit.
		Application.acquireTts(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		Application.releaseTts(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		boolean result = true;

		if (id == R.id.action_settings)
		{
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
		}
		else if (id == R.id.action_cheatsheet)
		{
			Intent cheatSheetIntent = new Intent(this, CheatSheetActivity.class);
			startActivity(cheatSheetIntent);
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setNextNumberAsRandom()
	{
		pickNextNumberAsRandom = true;
	}

	private void setNextNumberAs(int number)
	{
		pickNextNumberAsRandom = false;
		currentNumber = number;
	}

	/**
	 * Draws a number only if one was requested, then speaks it in listening mode or shows it
	 * otherwise.
	 */
	private void playNumber()
	{
		if (pickNextNumberAsRandom)
		{
			setNextNumberAs(random.nextInt(maxNumber));
		}
		// the spoken number is followed by a point
		if (isInListeningMode())
		{
			Application.speak(this, Integer.toString(currentNumber) + ".");
		}
		else
		{
			numberView.setText(Integer.toString(currentNumber));
		}
	}

	private boolean isInListeningMode()
	{
		return mode == 1;
	}

	@Override
	public void onClick(View v)
	{
		if (v == nextButton)
		{
			// Show mode speaks the current number; onUtteranceCompleted then starts the fade to
			// the next number.
			if (isInListeningMode())
			{
				checkEnteredNumber();
			}
			else
			{
				// We'll restart the animation once the TTS engine is finished

				nextButton.setEnabled(false);

				// the spoken number is followed by a point

				Application.speak(this, Integer.toString(currentNumber) + ".");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == TTS_CHECK_CODE)
		{
			if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			{
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		boolean handled;

		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			handled = true;
			checkEnteredNumber();
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	private void checkEnteredNumber()
	{
		// hide the virtual kb

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputView.requestFocus();
		if (getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// Empty or non-numeric input leaves -1. Random picks are never negative, so -1 can't match
		// a drawn number and falls to the wrong-answer branch.
		int enteredNumber = -1;

		try
		{
			enteredNumber = Integer.parseInt(inputView.getText().toString());
		}
		catch (NumberFormatException nfe)
		{
		}

		// The field is cleared in both branches. A correct answer speaks a new number. A wrong one
		// speaks a reply that ends with the right number, and the same number stays current.
		if (enteredNumber == currentNumber)
		{
			inputView.setText("");
			setNextNumberAsRandom();
			playNumber();
		}
		else
		{
			inputView.setText("");
			Application.speak(this, "Нет. " + Integer.toString(currentNumber) + ".");
		}
	}

	@Override
	public void onInit()
	{
		playNumber();
	}

	@Override
	public void onError(String message)
	{
		// The args bundle holds the engine's error text.
		Bundle args = new Bundle(1);
		args.putString(ARG_MESSAGE, message);
		// The message travels in the args bundle, which onCreateDialog reads back. The dialog is
		// shown directly: a host that calls onCreateDialog(int) for showDialog would drop the args.
		onCreateDialog(0, args).show();
	}

	@Nullable
	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The dialog can't be cancelled, so the only way out is Ok, which finishes the activity.
		builder.setMessage(args.getString(ARG_MESSAGE));
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.tts_error_title));
		builder.setPositiveButton("Ok", this);

		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// only OK so far
		finish();
	}

	@Override
	public void onUtteranceCompleted()
	{
		// The Runnable touches views, and runOnUiThread runs it on the UI thread, at once if
		// already there.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Listening mode just raises the keyboard for the answer. Show mode requests a
				// random number and starts the fade round.
				if (isInListeningMode())
				{
					inputView.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
				}
				else
				{
					setNextNumberAsRandom();
					nextNumberAnimation.start();
				}
			}
		});
	}
}
