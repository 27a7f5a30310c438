package com.melvolio.ar.ta;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Builds and resumes DictionaryActivity for a test and destroys it after the test, which cancels
 * the suggestion task it starts (it waits 10 s), so that nothing of it reaches a later test.
 */
public class Activities extends ExternalResource {

    private final List<ActivityController<DictionaryActivity>> controllers = new ArrayList<>();

    public ActivityController<DictionaryActivity> start() {
        // setup takes the activity through create, start, resume and visible, as an app launch
        // would.
        ActivityController<DictionaryActivity> controller = Robolectric.buildActivity(DictionaryActivity.class).setup();
        // Every controller is kept so after() closes it even when the test fails.
        controllers.add(controller);
        return controller;
    }

    @Override
    protected void after() {
        for (ActivityController<DictionaryActivity> controller : controllers) {
            // close destroys the activity, which cancels its 10 s suggestion task.
            controller.close();
        }
    }
}
