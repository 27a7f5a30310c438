/*
 * Drives the tab framework through DictionaryActivity with Probe controllers that add one event
 * code per callback to the shared static log, then compares the log with the expected order. Each
 * test clears the log just before the steps it checks, so events from setup are not counted.
 */
package com.custom.tab;

import static org.junit.Assert.*;
import com.melvolio.ar.ta.Activities;
import org.junit.Rule;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.melvolio.ar.ta.DictionaryActivity;
import com.melvolio.ar.ta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabFrameworkTest {

    @Rule
    public final Activities activities = new Activities();

    static StringBuilder log = new StringBuilder();

    /**
     * Each code is a letter plus the probe's name: " r1" is a resume of probe 1, " b1km" a
     * broadcast with key k and message m, and " a26-1" request code 6 with result -1.
     */
    static class Probe extends AbstractViewController {
        final String n;

        Probe(AbstractTabRootManager m, String n) {
            super(m, R.layout.more_application);
            this.n = n;
        }

        public void onResume() { log.append(" r" + n); }
        public void onDestroy() { log.append(" d" + n); }
        public void broadcastMessageReceived(String k, String m) { log.append(" b" + n + k + m); }
        public void onActivityResult(int c, int r, Intent d) { log.append(" a" + n + c + r); }
        public void onSharedPreferenceChanged(SharedPreferences p, String k) { log.append(" p" + n + k); }
    }

    private static ViewGroup content(Activity a) {
        return (ViewGroup) a.findViewById(R.id.tab_content);
    }

    @Test
    public void pushFinishAndBack() {
        DictionaryActivity a = activities.start().get();
        a.setCurrentTab(3);
        log.setLength(0);
        // Expected trace: pushing p1 resumes it (r1), pushing p2 resumes it (r2), back destroys p2
        // and resumes p1 (d2 r1), and finish destroys p1 (d1). The tab's root then shows again,
        // and it logs nothing because it is not a Probe.
        Probe p1 = new Probe(a, "1"), p2 = new Probe(a, "2");
        a.getViewControllers(3).get(0).pushViewController(p1);
        p1.pushViewController(p2);
        assertSame(p2.getView(), content(a).getChildAt(0));
        a.onBackPressed();
        assertSame(p1.getView(), content(a).getChildAt(0));
        p1.finish();
        assertEquals(" r1 r2 d2 r1 d1", log.toString());
        assertSame(a.getViewControllers(3).get(0).getView(), content(a).getChildAt(0));
        assertFalse(a.isFinishing());
        // With only the root left on the tab, back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void broadcastPreferencesResultsAndResume() {
        ActivityController<DictionaryActivity> c = activities.start();
        DictionaryActivity a = c.get();
        Probe p1 = new Probe(a, "1"), p2 = new Probe(a, "2");
        a.getViewControllers(0).get(0).pushViewController(p1);
        a.getViewControllers(1).get(0).pushViewController(p2);
        log.setLength(0);
        // Both probes sit on top of different tabs, and each one gets the broadcast and the
        // preference change.
        a.sendBroadcastMessage("k", "m");
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("x", "y").commit();
        Intent i1 = new Intent("one"), i2 = new Intent("two");
        // Each request is tied to the controller passed with it, so only request 6, answered with
        // RESULT_OK (-1), reaches p2.
        a.startActivityForResult(i1, 5, p1);
        a.startActivityForResult(i2, 6, p2);
        shadowOf(a).receiveResult(i2, Activity.RESULT_OK, null);
        // The pause and resume resume p1 only; p2 logs no r2.
        c.pause().resume();
        assertEquals(" b1km b2km p1x p2x a26-1 r1", log.toString());
    }
}
