/*
 * A fragment that lists numbers with their pronunciations, taking both from a serializable map
 * passed through newInstance. It rebuilds the list in onCreateView in ascending key order, with
 * one inflated row per entry. A tap on a row speaks that row's shown pronunciation through
 * Application.
 */
package com.quamevel.android.rcount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class NumberListDisplayFragment extends Fragment implements View.OnClickListener
{
	public final static String ARG_TITLE = "title";

	public final static String ARG_NUMBERS = "numbers";

	/**
	 * The map goes into the arguments bundle, so it can be read back in onCreateView.
	 */
	public static NumberListDisplayFragment newInstance(String title, LinkedHashMap<Integer, String> numbers)
	{
		NumberListDisplayFragment fragment = new NumberListDisplayFragment();

		Bundle args = new Bundle();
		args.putString(NumberListDisplayFragment.ARG_TITLE, title);
		args.putSerializable(NumberListDisplayFragment.ARG_NUMBERS, numbers);

		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_numberlist, container, false);

		LinearLayout contentView = rootView.findViewById(R.id.content);

		// Entry order in the passed map does not matter, because the TreeMap below re-sorts by
		// key.
		Map<Integer, String> numbers = (Map) getArguments().getSerializable(ARG_NUMBERS);

		// sort the numbers by their value

		TreeMap<Integer, String> sortedNumbers = new TreeMap<>(numbers);

		for (Map.Entry<Integer, String> entry : sortedNumbers.entrySet())
		{
			int position = entry.getKey();
			String pronunciation = entry.getValue();

			View view = inflater.inflate(R.layout.spokentext, contentView, false);

			TextView positionView = view.findViewById(R.id.position);
			TextView pronunciationView = view.findViewById(R.id.pronunciation);

			// Formats the key with the default locale's grouping, so 1000 shows as "1,000" in an
			// English locale.
			positionView.setText(NumberFormat.getInstance().format(position));
			// Pronunciations may carry HTML markup, which is rendered rather than shown as tags.
			pronunciationView.setText(Html.fromHtml(pronunciation));

			view.setOnClickListener(this);

			contentView.addView(view);
		}
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// Reads the text back from the tapped row, so what is spoken is the rendered text, without
		// any HTML tags.
		TextView pronunciationView = v.findViewById(R.id.pronunciation);

		Application.speak(getActivity(), pronunciationView.getText().toString());
	}
}
