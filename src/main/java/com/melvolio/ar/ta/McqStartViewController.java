package com.melvolio.ar.ta;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

// SKELETON: to be written.
public class McqStartViewController extends AbstractViewController {

    public McqStartViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.more_application);
    }
}
