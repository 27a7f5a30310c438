/*
 * Each test opens settings through options-menu item 1, changes one control, closes with back and
 * then checks the Dictionary screen. Three settings are covered: suggestions while typing, the
 * built-in keyboard, and the two font factors.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.assertEquals;
import org.junit.Rule;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings, opened from the options menu; each change reaches the Dictionary screen at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Activities activities = new Activities();

    private final DictionaryActivity a = activities.start().get();
    /**
     * Depends on a, so it must stay below it.
     */
    private final AutoCompleteTextView input = a.findViewById(R.id.input_text_view);

    private void open() {
        shadowOf(a).clickMenuItem(1);
        assertTrue(a.isShowingSettings());
    }

    private void close() {
        a.onBackPressed();
        assertFalse(a.isShowingSettings());
    }

    @Test
    public void autoSearchOffStopsSuggestions() {
        input.setText("ك");
        // Auto search starts on, so a one-letter prefix already gives suggestions.
        assertTrue(input.getAdapter().getCount() > 0);
        // Clears the prefix so the next setText is a real change once the setting is off.
        input.setText("");
        open();
        // The click turns the setting off.
        a.findViewById(R.id.settings_auto_search).performClick();
        close();
        input.setText("ك");
        assertEquals(0, input.getAdapter().getCount());
    }

    @Test
    public void builtInKeyboardOffGivesTheSystemKeyboard() {
        View keyboard = a.findViewById(R.id.keyboardview);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Robolectric's Activity.getCurrentFocus only returns what is set here
        shadowOf(a).setCurrentFocus(input);
        open();
        a.findViewById(R.id.settings_built_in_keyboard).performClick();
        close();
        assertEquals(View.GONE, keyboard.getVisibility());
        // With the built-in keyboard gone, the focused input gets the system soft keyboard.
        assertTrue(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        input.clearFocus();
        // Refocusing the input must not bring the built-in keyboard back.
        input.requestFocus();
        assertTrue(input.hasFocus());
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void fontFactorsChangeTheDictionaryTextSizes() {
        float base = a.getResources().getDimension(R.dimen.base_text_size);
        open();
        ((SeekBar) a.findViewById(R.id.settings_font_english)).setProgress(10);
        ((SeekBar) a.findViewById(R.id.settings_font_other)).setProgress(0);
        close();
        // Progress 10 gives 1.5 times the base size and progress 0 gives 0.5 times; the input
        // follows the English factor and the output follows the other one.
        assertEquals(base * 1.5f, input.getTextSize(), 0.01);
        assertEquals(base * 0.5f, ((TextView) a.findViewById(R.id.output_view)).getTextSize(), 0.01);
    }
}
