package com.melvolio.ar.ta;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric builds and resumes DictionaryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnTheDictionaryTab() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();

        assertEquals(0, activity.getCurrentTab());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_widget).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_text_view).getVisibility());
    }
}
