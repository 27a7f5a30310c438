/*
 * Drives the History tab of DictionaryActivity under Robolectric. Lookups made with the translate
 * button are stored in the history, and the list shows them newest first with their times.
 * Checkbox selections then feed share and delete, and a tap on a row looks the word up again. The
 * helpers item, row and share read the ListView and the share chooser. The second test holds
 * AsyncTask work in a list to show that the adapter count changes only when the main looper
 * delivers the posted result.
 */
package com.melvolio.ar.ta;

import static android.os.Looper.getMainLooper;
import static com.melvolio.ar.ta.McqTest.idleUntil;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotor.db.DatabaseAccessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The History tab: the lookups newest first, select, share, delete and a tap to look up. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public final Activities activities = new Activities();

    /**
     * Fields initialise in declaration order, so the rule already exists here; placing this line
     * above the rule field would call start on null.
     */
    private final DictionaryActivity a = activities.start().get();

    private View item(int i) {
        ListView lv = a.findViewById(R.id.list_view);
        // Lays out the adapter's rows as children first, so getChildAt finds a row even right
        // after the adapter's data changed.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    private String row(int i, int id) {
        return ((TextView) item(i).findViewById(id)).getText().toString();
    }

    private String share() {
        a.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Returns null when the click started no activity, as when nothing is selected and an
        // alert shows instead; otherwise it unwraps the text from the chooser's wrapped intent.
        return chooser == null ? null : ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void lookupsListedNewestFirstThenSharedDeletedAndLookedUpAgain() throws Exception {
        TextView in = a.findViewById(R.id.input_text_view);
        String[] words = {"كتاب", "كبير", "بيت"};
        for (int i = 0; i < 3; i++) {
            // Keeps the three lookup times apart, so that newest-first order is fully determined.
            Thread.sleep(5);
            in.setText(words[i]);
            a.findViewById(R.id.button_translate).performClick();
            int n = i + 1;
            // n is an effectively final copy for the lambda; waiting for i+1 history rows makes
            // each lookup finish before the next word is typed.
            idleUntil(() -> a.getDatabaseAccessor().getHistoryWidthWord().size() == n);
        }
        a.findViewById(R.id.tab_history).performClick();
        ListView lv = a.findViewById(R.id.list_view);
        idleUntil(() -> lv.getAdapter().getCount() == 3);
        List<String[]> db = a.getDatabaseAccessor().getHistoryWidthWord();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = 0; i < 3; i++) {
            // Row 0 shows words[2] and row 2 shows words[0], so the newest lookup comes first.
            assertEquals(words[2 - i], row(i, R.id.english_word));
            // Column 3 holds the time in milliseconds, shown to the minute; index i of the
            // accessor's list matches list row i, so both use the same newest-first order.
            assertEquals(f.format(new Date(Long.parseLong(db.get(i)[3]))), row(i, R.id.time_view));
        }
        assertEquals("வீடு", row(0, R.id.trans_word));

        assertEquals(null, share());
        assertEquals(a.getString(R.string.no_words_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        item(1).findViewById(R.id.check_box).performClick();
        // A single selected row is shared as "word:translation" ending in a newline.
        assertEquals("كبير:பெரிய\n", share());
        a.findViewById(R.id.check_box_all).performClick();
        // With all rows selected, the text runs from the oldest lookup to the newest, the reverse
        // of the list's order.
        assertEquals("كتاب:புத்தகம்\nكبير:பெரிய\nبيت:வீடு\n", share());

        // Select all off clears every row; then the first and last are picked and deleted.
        a.findViewById(R.id.check_box_all).performClick();
        item(0).findViewById(R.id.check_box).performClick();
        item(2).findViewById(R.id.check_box).performClick();
        a.findViewById(R.id.button_delete).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.message_delete_selected_words_confirm_history), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion finishes off the UI thread, so the test polls until one row remains: the
        // middle word.
        idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("كبير", a.getDatabaseAccessor().getHistoryWidthWord().get(0)[1]);
        assertEquals(1, a.getDatabaseAccessor().getHistoryWidthWord().size());

        item(0).performClick();
        // A tap on a row switches to tab 0, fills the input and looks the word up again.
        assertEquals(0, a.getCurrentTab());
        TextView out = a.findViewById(R.id.output_view);
        idleUntil(() -> "பெரிய".equals(out.getText().toString()));
        assertEquals("كبير", ((TextView) a.findViewById(R.id.input_text_view)).getText().toString());
    }

    @Test
    public void shownRowsChangeOnlyWhenTheBackgroundResultReachesTheUiThread() throws Exception {
        // History is written straight through the accessor. setHistoryChanged(true) then marks the
        // list for a reload the next time the tab is shown.
        DatabaseAccessor db = a.getDatabaseAccessor();
        String[] words = {"كتاب", "كبير", "بيت"};
        for (int i = 0; i < 2; i++) {
            // Element 0 of the lookup is the entry id; the last argument is the row limit that
            // addToHistory applies.
            db.addToHistory(db.getDataFromWord(words[i])[0], words[i], System.currentTimeMillis(), 100);
        }
        a.setHistoryChanged(true);
        a.findViewById(R.id.tab_history).performClick();
        ListView lv = a.findViewById(R.id.list_view);
        idleUntil(() -> lv.getAdapter().getCount() == 2);

        // Background work is held and then run here, before its result is posted: the ListView's
        // rows may change only on the UI thread, with its notification.
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is now added to the list instead of running, so the test chooses when
        // background parts run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        db.addToHistory(db.getDataFromWord(words[2])[0], words[2], System.currentTimeMillis(), 100);
        a.setHistoryChanged(true);
        a.findViewById(R.id.tab_dictionary).performClick();
        // Leaving the tab and coming back, with the flag set, queues a reload.
        a.findViewById(R.id.tab_history).performClick();
        background.forEach(Runnable::run);
        background.clear();
        // The background part has run, but its result is only posted; the adapter still holds the
        // old two rows.
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(3, lv.getAdapter().getCount());

        a.findViewById(R.id.check_box_all).performClick();
        a.findViewById(R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling handles the dialog's confirmation, which queues the deletion; running the queue
        // then empties the table while the list still shows three rows.
        shadowOf(getMainLooper()).idle();
        background.forEach(Runnable::run);
        assertEquals(0, db.getHistoryWidthWord().size());
        assertEquals(3, lv.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
    }
}
