/*
 * Shows a tabbed cheat sheet of Russian number words. The pager adapter builds five pages, each a
 * NumberListDisplayFragment over an ordered map from a number to its word, with the stressed vowel
 * wrapped in bold tags. Action bar tabs and the ViewPager keep each other in step through the
 * page-change listener and onTabSelected. The activity registers with the shared TTS engine in
 * onResume and unregisters in onPause; of the engine callbacks it only reacts to errors, by
 * showing a toast.
 */
package com.quamevel.android.rcount;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.LinkedHashMap;

public class CheatSheetActivity extends AppCompatActivity implements ActionBar.TabListener, Application.OnTtsListener {

    /**
     * FragmentPagerAdapter keeps the fragments it has made in the fragment manager, so getItem
     * runs only for a page whose fragment does not exist yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    // LinkedHashMap keeps insertion order, so rows appear in the order they are
                    // put here. The variable is in scope for the whole switch, so later cases
                    // reassign it rather than declare it again.
                    LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();

                    // The bold tag marks the stressed vowel; single-syllable words such as this
                    // one carry none.
                    map.put(0, "ноль");
                    map.put(1, "од<b>и</b>н");
                    map.put(2, "два");
                    map.put(3, "три");
                    map.put(4, "чет<b>ы</b>ре");
                    map.put(5, "пять");
                    map.put(6, "шесть");
                    map.put(7, "семь");
                    map.put(8, "в<b>о</b>семь");
                    map.put(9, "д<b>е</b>вять");
                    map.put(10, "д<b>е</b>сять");
                    // The first argument repeats the tab title that getPageTitle returns for the
                    // same position.
                    fragment = NumberListDisplayFragment.newInstance("0-10", map);
                    break;

                case 1:
                    map = new LinkedHashMap<Integer, String>();
                    map.put(11, "од<b>и</b>ннадцать");
                    map.put(12, "двен<b>а</b>дцать");
                    map.put(13, "трин<b>а</b>дцать");
                    map.put(14, "чет<b>ы</b>рнадцать");
                    map.put(15, "пятн<b>а</b>дцать");
                    map.put(16, "шестн<b>а</b>дцать");
                    map.put(17, "семн<b>а</b>дцать");
                    map.put(18, "восемн<b>а</b>дцать");
                    map.put(19, "девятн<b>а</b>дцать");
                    fragment = NumberListDisplayFragment.newInstance("11-19", map);
                    break;

                case 2:
                    map = new LinkedHashMap<Integer, String>();
                    map.put(20, "дв<b>а</b>дцать");
                    map.put(30, "тр<b>и</b>дцать");
                    map.put(40, "с<b>о</b>рок");
                    map.put(50, "пятьдес<b>я</b>т");
                    map.put(60, "шестьдес<b>я</b>т");
                    map.put(70, "с<b>е</b>мьдесят");
                    map.put(80, "в<b>о</b>семьдесят");
                    map.put(90, "девян<b>о</b>сто");
                    fragment = NumberListDisplayFragment.newInstance("20-90", map);
                    break;

                case 3:
                    map = new LinkedHashMap<Integer, String>();
                    map.put(100, "сто");
                    map.put(200, "дв<b>е</b>сти");
                    map.put(300, "тр<b>и</b>ста");
                    map.put(400, "чет<b>ы</b>реста");
                    map.put(500, "пятьс<b>о</b>т");
                    map.put(600, "шестьс<b>о</b>т");
                    map.put(700, "семьс<b>о</b>т");
                    map.put(800, "восемьс<b>о</b>т");
                    map.put(900, "девятьс<b>о</b>т");
                    fragment = NumberListDisplayFragment.newInstance("100-900", map);
                    break;

                case 4:
                    map = new LinkedHashMap<Integer, String>();
                    map.put(1000, "т<b>ы</b>сяча");
                    map.put(1000000, "милли<b>о</b>н");
                    // One billion still fits in an int, whose maximum is 2147483647, so this key
                    // needs no long.
                    map.put(1000000000, "милли<b>а</b>рд");
                    fragment = NumberListDisplayFragment.newInstance("1000+", map);
                    break;

                default:
                    fragment = PlaceholderFragment.newInstance(position + 1);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; a higher count would give a
            // placeholder page and a null tab title.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            switch (position) {
                case 0:
                    title = "0-10";
                    break;

                case 1:
                    title = "11-19";
                    break;

                case 2:
                    title = "20-90";
                    break;

                case 3:
                    title = "100-900";
                    break;

                case 4:
                    title = "1000+";
                    break;
            }
            return title;
        }
    }

    SectionsPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheat_sheet);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Swiping moves the selected tab, and tapping a tab moves the pager through onTabSelected,
        // so the two stay aligned.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Tab titles come from the adapter, so tab index and page index refer to the same section.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }

        // Volume keys then adjust the music stream, the same stream Application.speak uses for
        // utterances.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume and releasing on each pause keeps only visible activities in
        // the listener list, which lets the engine be shut down on memory trim once none remain.
        Application.acquireTts(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Application.releaseTts(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items inflated, so the menu is shown but holds nothing.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // CLEAR_TOP returns to the existing parent instead of stacking a new copy on top
                // of it. The parent is started and this screen finished, as NavUtils does where the
                // platform's navigateUpTo is missing, since the host may lack it.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Tab position equals page index, because the tabs were added in adapter order.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Fills any page outside the five handled cases with a static layout.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Fragments need a public no-argument constructor so the system can recreate them;
         * arguments travel through newInstance instead.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_cheat_sheet, container, false);
        }
    }

    /**
     * This screen needs no action when the engine becomes ready.
     */
    @Override
    public void onInit() {
    }

    @Override
    public void onUtteranceCompleted() {
    }

    @Override
    public void onError(String errorMessage) {
        // Errors come from the shared engine, either a failed init or missing Russian support, and
        // are shown as a long toast.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
}
