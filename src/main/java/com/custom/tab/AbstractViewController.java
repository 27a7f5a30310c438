package com.custom.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One screen of a tab: it inflates its layout and lives on its tab's stack in the
 * AbstractTabRootManager until it is finished.
 */
public abstract class AbstractViewController {

    private final AbstractTabRootManager tabRootManager;
    private final View view;

    public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
        this.tabRootManager = tabRootManager;
        this.view = LayoutInflater.from(tabRootManager).inflate(layoutId, null);
    }

    public View getView() {
        return view;
    }

    public Activity getActivity() {
        return tabRootManager;
    }

    public AbstractTabRootManager getTabRootManager() {
        return tabRootManager;
    }

    public String getString(int resId) {
        return tabRootManager.getString(resId);
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(tabRootManager);
    }

    /**
     * Pushes the controller onto the tab of this one.
     */
    public void pushViewController(AbstractViewController viewController) {
        tabRootManager.pushViewController(this, viewController);
    }

    /**
     * Pops this controller from its tab; the one below it is shown again.
     */
    public void finish() {
        tabRootManager.popViewController(this);
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * Returns true when the press was handled; by default a controller above its tab's root pops
     * itself, and the root leaves the press to the activity.
     */
    public boolean onBackPressed() {
        if (tabRootManager.isRootViewController(this)) {
            return false;
        }
        finish();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void broadcastMessageReceived(String key, String message) {
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
