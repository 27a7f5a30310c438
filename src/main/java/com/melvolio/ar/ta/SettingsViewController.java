package com.melvolio.ar.ta;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

// SKELETON: to be written.
public class SettingsViewController extends AbstractViewController {

    public SettingsViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.more_application);
    }
}
