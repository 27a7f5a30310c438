/*
 * Checks the more-apps tab: its list of six apps, each with an icon, and what a tap on a row does.
 * With a network, the tap starts a store intent for the app's package; with the active network
 * disconnected, it only shows a toast.
 */
package com.melvolio.ar.ta;

import static org.junit.Assert.*;
import org.junit.Rule;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Rule
    public final Activities activities = new Activities();

    @Test
    public void listsTheAppsAndATapOpensTheStoreOrToastsOffline() {
        DictionaryActivity activity = activities.start().get();
        // Tab index 3 holds the app list.
        activity.setCurrentTab(3);
        ListView list = activity.findViewById(R.id.app_listview);
        Adapter adapter = list.getAdapter();
        assertEquals(6, adapter.getCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) adapter.getView(i, null, list).findViewById(R.id.application_icon_imageview)).getDrawable());
        }
        View row = adapter.getView(0, null, list);
        assertEquals("Arabic Hindi Dictionary", ((TextView) row.findViewById(R.id.application_name_textview)).getText().toString());
        row.performClick();
        // The started intent's data is a market URI built from the listed app's package id.
        assertEquals("market://details?id=com.melvolio.ar.hi", shadowOf(activity).getNextStartedActivity().getDataString());

        // A disconnected Wi-Fi network as the active network makes the same tap start nothing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
