/*
 * Starts the activity and checks that it opens on tab 0, with the tab bar and the input field
 * visible.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.assertEquals;
import org.junit.Rule;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric builds and resumes DictionaryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final Activities activities = new Activities();

    @Test
    public void opensOnTheDictionaryTab() {
        DictionaryActivity activity = activities.start().get();

        assertEquals(0, activity.getCurrentTab());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_widget).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_text_view).getVisibility());
    }
}
