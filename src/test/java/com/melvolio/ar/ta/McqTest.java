/*
 * Drives the multiple-choice tab. start picks a word source and a direction, then each question is
 * answered by comparing the options with the accessor's translations. The score screen saves under
 * a name into the scores table, which is read back with raw SQL. idleUntil is the shared polling
 * helper that the other test classes import. The second test covers the alert shown when a word
 * source has too few words.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.assertEquals;
import org.junit.Rule;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zalnotor.utils.Constants;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Test tab: a start screen, the test (tab bar hidden), the score saved under a name.
 */
@RunWith(RobolectricTestRunner.class)
public class McqTest {

    @Rule
    public final Activities activities = new Activities();

    private final DictionaryActivity a = activities.start().get();

    /**
     * Alternates a real 20 ms sleep, which lets background threads progress, with draining posted
     * main-thread work. After 250 rounds, about five seconds, the final assertTrue fails if the
     * condition still does not hold.
     */
    static void idleUntil(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * words and direction are view ids of the start screen's choices; the tab bar must be hidden
     * once the test runs.
     */
    private void start(int words, int direction) {
        a.findViewById(R.id.tab_test).performClick();
        a.findViewById(words).performClick();
        a.findViewById(direction).performClick();
        a.findViewById(R.id.mcq_start_button).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tab_widget).getVisibility());
    }

    @Test
    public void fullTestInEachDirectionSavesTheScoreUnderTheName() throws Exception {
        // Opens settings by broadcast and asks for three questions; back closes settings before
        // the test starts.
        a.sendBroadcastMessage(Constants.KEY_SHOW_SETTINGS, null);
        ((EditText) a.findViewById(R.id.settings_questions)).setText("3");
        a.onBackPressed();
        for (int run = 0; run < 2; run++) {
            // Arabic → Tamil answered right, Tamil → Arabic answered wrong
            boolean en = run == 0;
            start(R.id.mcq_start_all_words, en ? R.id.mcq_start_en_to_other : R.id.mcq_start_other_to_en);
            ViewAnimator flipper = a.findViewById(R.id.main_view_flipper);
            idleUntil(() -> flipper.getDisplayedChild() == 1);
            for (int q = 0; q < 3; q++) {
                String question = ((TextView) a.findViewById(R.id.top_text_view)).getText().toString();
                // get(0) is the list of translations for the one question word in the chosen
                // direction.
                List<String> right = a.getDatabaseAccessor().getDataFromWords(new String[]{question}, en).get(0);
                for (int id : new int[]{R.id.option_one, R.id.option_two, R.id.option_three, R.id.option_four}) {
                    TextView option = a.findViewById(id);
                    // contains == en picks right options in run 0 and wrong ones in run 1.
                    // isEnabled skips options that the first click in this question disabled.
                    if (right.contains(option.getText().toString()) == en && option.isEnabled()) {
                        option.performClick();
                    }
                }
                View next = a.findViewById(R.id.button_next);
                // Next becomes enabled only after the answer is registered.
                idleUntil(next::isEnabled);
                next.performClick();
            }
            // Child 2 of the flipper is the score screen.
            assertEquals(2, flipper.getDisplayedChild());
            assertEquals(a.getString(R.string.message_your_score, en ? "100" : "0"),
                    ((TextView) a.findViewById(R.id.score_showing_view)).getText().toString());
            EditText name = a.findViewById(R.id.username_field);
            // Empty in run 0; in run 1 the field is prefilled with the name saved in run 0.
            assertEquals(en ? "" : "Ann", name.getText().toString());
            name.setText("");
            a.findViewById(R.id.button_save).performClick();
            assertEquals(a.getString(R.string.message_please_enter_your_name),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            name.setText(en ? "Ann" : "Bo");
            a.findViewById(R.id.button_save).performClick();
            idleUntil(() -> a.findViewById(R.id.tab_widget).getVisibility() == View.VISIBLE);
            assertNotNull(a.findViewById(R.id.mcq_start_button));
        }
        Cursor c = a.openOrCreateDatabase(Constants.DATABASE_NAME, 0, null).rawQuery("SELECT name, score, type FROM scores ORDER BY rowid", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append(c.getInt(1)).append(c.getInt(2)).append(' ');
        }
        // Each row is name, score and type run together: the two runs both use all words, but
        // store types 0 and 1, which follow the direction.
        assertEquals("Ann1000 Bo01 ", rows.toString());
    }

    @Test
    public void tooFewStudyPlanOrHistoryWordsGiveTheMessageAndOkCloses() throws Exception {
        // The test expects both sources to be too small in a newly started activity.
        for (int words : new int[]{R.id.mcq_start_studyplan_words, R.id.mcq_start_history_words}) {
            start(words, R.id.mcq_start_other_to_en);
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(words == R.id.mcq_start_history_words ? R.string.message_no_sufficient_words_in_history
                    : R.string.message_please_add_more_words_in_studyplan), shadowOf(d).getMessage().toString());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the OK click take effect, bringing back the tab bar and the start
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.tab_widget).getVisibility());
            assertNotNull(a.findViewById(R.id.mcq_start_button));
        }
    }
}
