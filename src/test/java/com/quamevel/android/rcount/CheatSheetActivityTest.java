/*
 * Drives the cheat sheet from the main screen's menu. The action-bar tabs and the ViewPager must
 * follow each other in both directions, and Up must start MainActivity and finish the sheet. On
 * the last page the test reads the rows the fragment builds: numbers formatted with grouping
 * commas, and words whose stressed letter carries a bold span. Tapping a row speaks its word
 * through the shared engine. An engine init error shows a toast on this screen.
 */
package com.quamevel.android.rcount;

import static android.os.Looper.getMainLooper;
import static com.quamevel.android.rcount.MainActivityTest.engineStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheatSheetActivityTest {

    @Test
    public void menuOpensTabsThatStayInStepWithPagesAndUpReturns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity starts the voice-data check on creation, so that intent is cleared to leave
        // the cheat sheet as the next started activity.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_cheatsheet);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CheatSheetActivity.class.getName(), intent.getComponent().getClassName());
        CheatSheetActivity cheatSheet = Robolectric.buildActivity(CheatSheetActivity.class, intent).setup().get();
        ActionBar actionBar = cheatSheet.getSupportActionBar();
        ViewPager pager = cheatSheet.findViewById(R.id.pager);

        String[] titles = {"0-10", "11-19", "20-90", "100-900", "1000+"};
        assertEquals(titles.length, actionBar.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], actionBar.getTabAt(i).getText());
        }
        // Selecting a tab moves the pager to that page, and moving the pager selects the matching
        // tab.
        actionBar.selectTab(actionBar.getTabAt(3));
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, actionBar.getSelectedNavigationIndex());

        // Up starts MainActivity and also finishes the sheet.
        shadowOf(cheatSheet).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(cheatSheet).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(cheatSheet.isFinishing());
    }

    @Test
    public void pageListsFormattedNumbersWithStressedWordsAndSpeaksTappedRow() {
        CheatSheetActivity cheatSheet = Robolectric.setupActivity(CheatSheetActivity.class);
        TextToSpeech tts = engineStarts(true, TextToSpeech.SUCCESS);
        ((ViewPager) cheatSheet.findViewById(R.id.pager)).setCurrentItem(4);
        // Idling lets the pager attach page 4's fragment, whose view is read next.
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags each page fragment "android:switcher:" followed by the pager
        // id and the position, so this finds page 4's fragment.
        LinearLayout content = cheatSheet.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView().findViewById(R.id.content);

        String[] numbers = {"1,000", "1,000,000", "1,000,000,000"};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], ((TextView) content.getChildAt(i).findViewById(R.id.position)).getText());
        }
        Spanned word = (Spanned) ((TextView) content.getChildAt(0).findViewById(R.id.pronunciation)).getText();
        // Takes the first StyleSpan in the word, which must be bold.
        StyleSpan bold = word.getSpans(0, word.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The bold span covers exactly the one stressed letter.
        assertEquals("ы", word.subSequence(word.getSpanStart(bold), word.getSpanEnd(bold)).toString());

        content.getChildAt(0).performClick();
        // The spoken text is the word alone, with no formatting.
        assertEquals("тысяча", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void speechErrorShowsToast() {
        CheatSheetActivity cheatSheet = Robolectric.setupActivity(CheatSheetActivity.class);
        engineStarts(true, TextToSpeech.ERROR);
        // Unlike MainActivity, which shows a dialog, this screen reports the failed init with a
        // toast.
        assertEquals(cheatSheet.getString(R.string.tts_failure), ShadowToast.getTextOfLatestToast());
    }
}
