/*
 * Checks DictionaryActivity itself: the tab bar and the Settings menu, then rules its screens
 * share, namely the language code, keyboard availability, font sizes, input composition, speech
 * and the cached study plan.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.*;
import org.junit.Rule;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.zalnotor.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    @Rule
    public final Activities activities = new Activities();

    @Test
    public void tabBarAndSettingsMenu() {
        DictionaryActivity a = activities.start().get();
        a.findViewById(R.id.tab_history).performClick();
        assertEquals(1, a.getCurrentTab());
        ViewGroup content = (ViewGroup) a.findViewById(R.id.tab_content);
        assertNotNull(content.getChildAt(0).findViewById(R.id.list_and_message_view_flipper));
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        for (int i = 0; i < 2; i++) { // the second press finds Settings open already
            a.onOptionsItemSelected(menu.getItem(0));
        }
        assertEquals(0, a.getCurrentTab());
        assertTrue(a.isShowingSettings());
        // Back first closes Settings and puts the dictionary's input view back in the tab content,
        // without finishing the activity.
        a.onBackPressed();
        assertFalse(a.isShowingSettings());
        assertNotNull(content.getChildAt(0).findViewById(R.id.input_text_view));
    }

    @Test
    public void sharedRules() {
        DictionaryActivity a = activities.start().get();
        assertEquals("ta", a.getLanguageCode());
        assertTrue(a.isBuiltInToKeyboardAvailble());
        assertTrue(a.isBuiltInFromKeyboardAvailble());
        float base = a.getEnglishFontSize();
        // The stored factors multiply the base size read earlier: factor 2 gives twice the base
        // from getEnglishFontSize, and 1.5 gives one and a half times the base from
        // getOtherFontSize.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putFloat(Constants.KEY_FONT_FACTOR_ENGLISH, 2f)
                .putFloat(Constants.KEY_FONT_FACTOR_OTHER, 1.5f).commit();
        assertEquals(2 * base, a.getEnglishFontSize(), 0.01);
        assertEquals(1.5 * base, a.getOtherFontSize(), 0.01);
        // க typed, then ெ and ா: the stored form is கொ
        assertEquals("\u0B95\u0BCA", a.formatInput("\u0B95\u0BC6\u0BBE"));

        assertFalse(a.isToLanguageTTSAvailable());
        // The shadow reports a language as available only once it is registered, so the Tamil
        // check turns from false to true while the Arabic check stays false.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ta"));
        assertTrue(a.isToLanguageTTSAvailable());
        assertFalse(a.isFromLanguageTTSAvailable());
        // The call leaves the last TextToSpeech instance set to Arabic.
        a.speak("x", true);
        assertEquals("ar", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage().getLanguage());

        // Taken before the database write, so the asserts below check that the broadcast refreshes
        // this same map in place instead of replacing it.
        Map<String, Long> plan = a.getCurrentStudyPlan();
        a.getDatabaseAccessor().addToStudyPlan("7", "w", 5L);
        a.sendBroadcastMessage(Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME, null);
        assertSame(plan, a.getCurrentStudyPlan());
        assertEquals(Long.valueOf(5), plan.get("7"));
    }
}
