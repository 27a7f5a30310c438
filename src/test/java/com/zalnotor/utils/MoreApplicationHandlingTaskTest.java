package com.zalnotor.utils;

import static org.junit.Assert.*;
import com.melvolio.ar.ta.Activities;
import org.junit.Rule;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melvolio.ar.ta.DictionaryActivity;
import com.melvolio.ar.ta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MoreApplicationHandlingTaskTest {

    @Rule
    public final Activities activities = new Activities();

    @Test
    public void suggestsAnUninstalledAppOnceADayAndDownloadOpensTheStore() {
        // Tasks run at once on the calling thread; the interrupt cuts their 10 s wait short.
        ShadowPausedAsyncTask.overrideExecutor(r -> { Thread.currentThread().interrupt(); r.run(); });
        Application app = RuntimeEnvironment.getApplication();
        // These five packages are installed, and the dialog shown then names the Kannada app.
        for (String code : new String[] {"hi", "bn", "ur", "ml", "te"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.melvolio.ar." + code;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        DictionaryActivity activity = activities.start().get();
        // Runs the work queued on the main thread by the start, so its dialog is shown.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Arabic Kannada Dictionary", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());

        new MoreApplicationHandlingTask(activity).execute();
        ShadowLooper.idleMainLooper();
        // Still one dialog: the second run on the same day shows nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        View download = dialog.findViewById(R.id.buttonDownload);
        download.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.melvolio.ar.kn", shadowOf(activity).getNextStartedActivity().getDataString());
        // No store app: the web page opens.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.melvolio.ar.kn";
        // Only the web URL gets a resolver, so with activity checks on, the market link has none.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        download.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noSuggestionOnAClosingActivity() {
        DictionaryActivity activity = activities.start().get();
        ShadowPausedAsyncTask.overrideExecutor(r -> { Thread.currentThread().interrupt(); r.run(); });
        // The activity is finishing before the task runs.
        activity.finish();
        new MoreApplicationHandlingTask(activity).execute();
        ShadowLooper.idleMainLooper();
        // No dialog has been shown in this test at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
