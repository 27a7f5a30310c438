/*
 * Covers the Dictionary screen's actions: the study-plan button, share and copy, speech input with
 * its error and offline alerts, text-to-speech on each side, links for each word of a phrase, and
 * lookups that find nothing. translate waits for the output to show an expected text; for a phrase
 * that expected text is empty. The fields are not final, because the speech test restarts the
 * activity and rebinds them.
 */
package com.melvolio.ar.ta;

import static com.melvolio.ar.ta.McqTest.idleUntil;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotor.ui.SlidingDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The Dictionary screen's study plan, share, speech input, voice and phrase lookups. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailsTest {

    @Rule
    public final Activities activities = new Activities();

    private DictionaryActivity a = activities.start().get();
    private TextView in = a.findViewById(R.id.input_text_view), out = a.findViewById(R.id.output_view), top = a.findViewById(R.id.top_view);

    private void translate(String word, String expected) throws InterruptedException {
        // Clearing first makes the next setText a real change even when the field already holds
        // the word.
        in.setText("");
        in.setText(word);
        a.findViewById(R.id.button_translate).performClick();
        idleUntil(() -> expected.equals(out.getText().toString()));
    }

    private String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void studyPlanButtonAddsAndRemovesAndFollowsTheTestScreen() throws Exception {
        translate("كتاب", "புத்தகம்");
        Button plan = a.findViewById(R.id.button_add_to_studyplan);
        String id = a.getDatabaseAccessor().getDataFromWord("كتاب")[0];
        // The first click adds the word and the second removes it; the button text, the activity's
        // plan and the table must all follow each click.
        for (boolean added : new boolean[]{true, false}) {
            plan.performClick();
            idleUntil(() -> plan.getText().toString().equals(a.getString(added ? R.string.remove_from_study_plan : R.string.add_to_study_plan)));
            assertEquals(added, a.getCurrentStudyPlan().containsKey(id));
            assertEquals(added, a.getDatabaseAccessor().getStudyPlan().containsKey(id));
        }

        a.findViewById(R.id.tab_test).performClick();
        // Starts a test with the default choices; the button on the question screen adds the shown
        // word to the plan.
        a.findViewById(R.id.mcq_start_button).performClick();
        TextView question = a.findViewById(R.id.top_text_view);
        idleUntil(() -> question.length() > 0);
        String word = question.getText().toString();
        a.findViewById(R.id.button_add_to_studyplan).performClick();
        a.onBackPressed();
        a.findViewById(R.id.tab_dictionary).performClick();
        String[] entry = a.getDatabaseAccessor().getDataFromWord(word);
        // entry[1] is the translation; the Dictionary button then shows remove, so the change made
        // on the test screen reached it.
        translate(word, entry[1]);
        assertEquals(a.getString(R.string.remove_from_study_plan), plan.getText().toString());
        assertTrue(a.getCurrentStudyPlan().containsKey(entry[0]));
    }

    @Test
    public void shareOrCopyTheResult() throws Exception {
        translate("كتاب", "புத்தகம்");
        // Choice 0 shares and choice 1 copies; both use the text "word : translation".
        for (int choice = 0; choice < 2; choice++) {
            a.findViewById(R.id.button_share).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        // The only started activity is the chooser from choice 0.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String both = "كتاب : புத்தகம்";
        assertEquals(both, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(both, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speechResultIsLookedUpErrorsAndOfflineGiveAlerts() throws Exception {
        // A speech recognizer is registered and the activity restarted; only after that restart
        // does the test expect the mic to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ShadowResolveInfo.newResolveInfo("Voice", "voice"));
        a = activities.start().get();
        in = a.findViewById(R.id.input_text_view);
        out = a.findViewById(R.id.output_view);
        View mic = a.findViewById(R.id.button_speech_to_text);
        assertEquals(View.VISIBLE, mic.getVisibility());

        mic.performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Of the two results, the first is looked up and written to the input.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("كبير", "كتاب"))));
        idleUntil(() -> "பெரிய".equals(out.getText().toString()));
        assertEquals("كبير", in.getText().toString());

        mic.performClick();
        // A network-error result gives an alert instead of a lookup.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), RecognizerIntent.RESULT_NETWORK_ERROR, null);
        assertEquals("Please check network status", alert());

        // A null active network counts as offline: the mic then asks to go online, and OK opens
        // wireless settings.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mic.performClick();
        assertEquals(a.getString(R.string.go_online_request), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceVoicePronouncesTheWordAndSpeaksTheTranslation() throws Exception {
        // Both languages are made available: pronounce speaks the input in Arabic, and the other
        // button speaks the translation in Tamil.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ta"));
        translate("كتاب", "புத்தகம்");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        a.findViewById(R.id.button_pronunce).performClick();
        assertEquals("كتاب", tts.getLastSpokenText());
        assertEquals("ar", tts.getCurrentLanguage().getLanguage());
        View speak = a.findViewById(R.id.button_speak_other);
        assertEquals(View.VISIBLE, speak.getVisibility());
        speak.performClick();
        assertEquals("புத்தகம்", tts.getLastSpokenText());
        assertEquals("ta", tts.getCurrentLanguage().getLanguage());

        a.findViewById(R.id.button_clear).performClick();
        a.findViewById(R.id.button_pronunce).performClick();
        // With the input cleared, pronounce gives a toast instead of speech.
        assertEquals(a.getString(R.string.message_no_text_to_pronounce), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the top view's link of that text. */
    private void link(String word) {
        Spanned s = (Spanned) top.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            // Only an exact match of the span's text counts, and every matching span is clicked.
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(word)) {
                span.onClick(top);
            }
        }
    }

    @Test
    public void phrasesGivePerWordLinksOnEitherSide() throws Exception {
        // A phrase leaves the output empty; the top view lists each word with its translations in
        // brackets.
        translate("كتاب كبير", "");
        idleUntil(() -> top.length() > 0);
        assertEquals("كتاب(புத்தகம்) ,كبير(பெரிய)", top.getText().toString());
        link("كبير");
        idleUntil(() -> "பெரிய".equals(out.getText().toString()));

        // The drawer click switches sides, so a Tamil phrase then lists the Arabic words for each
        // word.
        a.findViewById(R.id.sliding_drawer).performClick();
        in.setText("பெரிய வீடு");
        a.findViewById(R.id.button_translate).performClick();
        idleUntil(() -> top.length() > 0);
        assertEquals("பெரிய(كبير) ,வீடு(بيت, منزل)", top.getText().toString());
        link("منزل");
        idleUntil(() -> "வீடு".equals(out.getText().toString()));
        assertEquals("منزل", in.getText().toString());
        // Following a link puts the word in the input, looks it up and returns the drawer to child
        // 0.
        assertEquals(0, ((SlidingDrawer) a.findViewById(R.id.sliding_drawer)).getDisplayedChild());
    }

    @Test
    public void wordFoundNowhereClearsTheViewsWithTheToastOnlyFromTranslate() throws Exception {
        TextView links = a.findViewById(R.id.bottom_view);
        // Rounds 0 and 1 use the Arabic side and its output view; rounds 2 and 3 use the Tamil
        // side and its bottom links. Even rounds look up a single word, odd rounds a phrase.
        for (int i = 0; i < 4; i++) {
            boolean ar = i < 2;
            TextView shown = ar ? out : links;
            translate(ar ? "كتاب" : "வீடு", ar ? "புத்தகம்" : "");
            idleUntil(() -> shown.length() > 0);
            ShadowToast.reset();
            in.setText(i % 2 == 0 ? "ققق" : "ققق ككك"); // a word, then a phrase
            // Enter clears the shown view; only the translate button should add the toast, so the
            // count of 1 shows that Enter gave none.
            in.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(() -> shown.length() == 0);
            a.findViewById(R.id.button_translate).performClick();
            // The lookups run in turn, so the one from Enter is done when the toast shows.
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(a.getString(R.string.message_no_word_found), ShadowToast.getTextOfLatestToast());
            if (i == 1) {
                // After both Arabic rounds, the drawer switches to the Tamil side.
                a.findViewById(R.id.sliding_drawer).performClick();
            }
        }
    }
}
