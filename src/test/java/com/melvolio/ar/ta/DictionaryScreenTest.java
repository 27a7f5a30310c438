/*
 * Drives the Dictionary screen as a user would: it types into the input field or on the built-in
 * keyboard view, picks suggestions, presses translate and the side switch, then waits for the
 * output, links and meanings views to fill. Lookups complete later, so every check that follows
 * one goes through waitFor. All the view fields belong to one activity, built when JUnit creates
 * the test instance.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.assertEquals;
import org.junit.Rule;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalnotor.custom.keyboard.LatinKeyboardView;
import com.zalnotor.ui.SlidingDrawer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * The Dictionary screen: lookups on both sides, the side switch and the built-in keyboards.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryScreenTest {

    @Rule
    public final Activities activities = new Activities();

    /**
     * Field initializers run before the rule's before step, but start records the controller, so
     * the rule still closes this activity after the test.
     */
    private final DictionaryActivity a = activities.start().get();
    private final AutoCompleteTextView in = a.findViewById(R.id.input_text_view);
    private final TextView out = a.findViewById(R.id.output_view);
    private final TextView links = a.findViewById(R.id.bottom_view);
    private final SlidingDrawer side = a.findViewById(R.id.sliding_drawer);
    private final LatinKeyboardView kv = a.findViewById(R.id.keyboardview);

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms real sleep plus 20 ms of main-looper time, about 5 s of each.
        // The real sleep covers work that idling the looper alone does not advance. The final
        // assertTrue fails once every round has passed without done.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // also runs layout frames
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the keys of the given codes on the keyboard that the view shows. */
    private void type(int... codes) {
        for (int code : codes) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
                // Keeps the last key whose first code matches, so when two keys share a code the
                // later one is tapped.
                key = k.codes[0] == code ? k : key;
            }
            if (key == null) {
                fail("no key " + code);
            }
            // The key's centre in view coordinates: its position in the layout, shifted by the
            // view's padding.
            float x = kv.getPaddingLeft() + key.x + key.width / 2f, y = kv.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            // Down, then up 50 ms later at the same point, makes a tap that the view takes as one
            // key press.
            kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            kv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private void pickFirstSuggestion(String expected) throws InterruptedException {
        // The count is polled because the suggestions arrive later than the text that starts them.
        waitFor(() -> in.getAdapter().getCount() > 0);
        assertEquals(expected, in.getAdapter().getItem(0));
        // Robolectric leaves the window GONE, so the filter opens no popup by itself.
        in.showDropDown();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
    }

    @Test
    public void arabicLookupPickedFromSuggestionsShowsTranslationAndMeanings() throws Exception {
        // setText alone feeds the suggestions that pickFirstSuggestion waits for.
        in.setText("كت");
        pickFirstSuggestion("كتاب");
        waitFor(() -> out.length() > 0);
        assertEquals("புத்தகம்", out.getText().toString());

        ExpandableListView elv = a.findViewById(R.id.expandable_list_view);
        ExpandableListAdapter meanings = elv.getExpandableListAdapter();
        assertEquals(1, meanings.getGroupCount());
        // The only group is already expanded without any click.
        assertTrue(elv.isGroupExpanded(0));
        assertEquals("noun", text(meanings.getGroupView(0, true, null, elv)));
        assertEquals(2, meanings.getChildrenCount(0));
        // An empty example stands for the looked-up word.
        assertEquals("நூல்\nكتاب", text(meanings.getChildView(0, 1, true, null, elv)));
    }

    @Test
    public void tamilSideGivesArabicWordsAsLinksAndTheSwitchClearsTheField() throws Exception {
        in.setText("كتاب");
        // The switch clears the text it finds, and the hint changes to the Tamil side.
        side.performClick();
        assertEquals(1, side.getDisplayedChild());
        assertEquals("", in.getText().toString());
        assertEquals("Enter a word here (TA)", in.getHint().toString());

        in.setText("வீடு");
        a.findViewById(R.id.button_translate).performClick();
        waitFor(() -> links.length() > 0);
        // Each matching Arabic word becomes its own link, and the links are joined by a comma and
        // a space.
        assertEquals("بيت, منزل", links.getText().toString());
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Tapping the second link looks that word up on the Arabic side: the word fills the field,
        // the switch goes back to child 0 and the output shows its translation.
        spans[1].onClick(links);
        waitFor(() -> out.length() > 0);
        assertEquals("منزل", in.getText().toString());
        assertEquals(0, side.getDisplayedChild());
        assertEquals("வீடு", out.getText().toString());

        // Two taps go to the Tamil side and back; each one clears the field, and the hint ends on
        // the Arabic side.
        side.performClick();
        side.performClick();
        assertEquals(0, side.getDisplayedChild());
        assertEquals("", in.getText().toString());
        assertEquals("Enter a word here (AR)", in.getHint().toString());
    }

    @Test
    public void builtInKeyboardsTypeTheirLettersAndBackHidesThem() throws Exception {
        // The Arabic keyboard shows on the empty field at start.
        assertEquals(View.VISIBLE, kv.getVisibility());
        // Four letters and then delete, which removes the last letter and leaves three.
        type('ب', 'ا', 'ب', 'ب', Keyboard.KEYCODE_DELETE);
        assertEquals("باب", in.getText().toString());
        // Back with the keyboard showing only hides the keyboard; the activity keeps running.
        a.onBackPressed();
        assertEquals(View.GONE, kv.getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.button_translate).performClick();
        waitFor(() -> "கதவு".equals(out.getText().toString()));

        // The Tamil side takes the Tamil keyboard; a vowel sign typed in two parts (ெ ா) still
        // finds the word stored with ொ.
        side.performClick();
        assertEquals(View.VISIBLE, kv.getVisibility());
        type('ர', 'ெ', 'ா', 'ட', '்', 'ட', 'ி');
        // The field holds the two code points as typed, not the composed sign.
        String typed = "ர\u0bc6\u0bbeட்டி";
        assertEquals(typed, in.getText().toString());
        a.onBackPressed();
        assertEquals(View.GONE, kv.getVisibility());
        // The suggestion ரொட்டி shows in the typed form.
        pickFirstSuggestion(typed);
        // The Arabic word comes back even though the field held the split form.
        waitFor(() -> "خبز".equals(links.getText().toString()));

        // A tap on the field brings the keyboard back; its own key hides it.
        in.performClick();
        assertEquals(View.VISIBLE, kv.getVisibility());
        type(Keyboard.KEYCODE_CANCEL);
        assertEquals(View.GONE, kv.getVisibility());

        // With the setting off, a tap brings it no more.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("KEY_BUILT_IN_KEYBOARD_ON_OFF", false).commit();
        in.performClick();
        // The setting is read when the field is tapped, so the change takes effect without
        // restarting the activity.
        assertEquals(View.GONE, kv.getVisibility());
    }
}
