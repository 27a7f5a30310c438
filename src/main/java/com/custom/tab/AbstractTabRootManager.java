package com.custom.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An activity with tabs, each holding a stack of AbstractViewController; the top controller of
 * the current tab is shown in the content view, and the tab widget switches tabs.
 */
public abstract class AbstractTabRootManager extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final List<List<AbstractViewController>> stacks = new ArrayList<List<AbstractViewController>>();
    private final Map<Integer, AbstractViewController> resultReceivers = new HashMap<Integer, AbstractViewController>();
    private ViewGroup contentView;
    private ViewGroup tabWidget;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        for (List<AbstractViewController> stack : stacks) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                stack.get(i).onDestroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Sets the view that shows the current tab's top controller and the tab bar.
     */
    protected void setTabViews(ViewGroup contentView, ViewGroup tabWidget) {
        this.contentView = contentView;
        this.tabWidget = tabWidget;
    }

    /**
     * Adds a tab with its root controller; a click on the button selects the tab.
     */
    protected void addTab(View tabButton, AbstractViewController rootViewController) {
        final int index = stacks.size();
        List<AbstractViewController> stack = new ArrayList<AbstractViewController>();
        stack.add(rootViewController);
        stacks.add(stack);
        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
    }

    protected List<AbstractViewController> getViewControllers(int tab) {
        return stacks.get(tab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).setSelected(i == tab);
        }
        showTop();
    }

    public void hideTabWidget() {
        tabWidget.setVisibility(View.GONE);
    }

    public void showTabWidget() {
        tabWidget.setVisibility(View.VISIBLE);
    }

    private AbstractViewController currentViewController() {
        List<AbstractViewController> stack = stacks.get(currentTab);
        return stack.get(stack.size() - 1);
    }

    private void showTop() {
        AbstractViewController top = currentViewController();
        contentView.removeAllViews();
        contentView.addView(top.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top.onResume();
    }

    private int tabOf(AbstractViewController viewController) {
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).contains(viewController)) {
                return i;
            }
        }
        return -1;
    }

    boolean isRootViewController(AbstractViewController viewController) {
        int tab = tabOf(viewController);
        return tab < 0 || stacks.get(tab).get(0) == viewController;
    }

    void pushViewController(AbstractViewController from, AbstractViewController viewController) {
        int tab = tabOf(from);
        stacks.get(tab).add(viewController);
        if (tab == currentTab) {
            showTop();
        }
    }

    void popViewController(AbstractViewController viewController) {
        int tab = tabOf(viewController);
        if (tab < 0 || stacks.get(tab).get(0) == viewController) {
            return;
        }
        List<AbstractViewController> stack = stacks.get(tab);
        boolean wasTop = stack.get(stack.size() - 1) == viewController;
        stack.remove(viewController);
        viewController.onDestroy();
        if (wasTop && tab == currentTab) {
            showTop();
        }
    }

    /**
     * Calls broadcastMessageReceived on every controller of every tab.
     */
    public void sendBroadcastMessage(String key, String message) {
        for (List<AbstractViewController> stack : stacks) {
            for (AbstractViewController viewController : new ArrayList<AbstractViewController>(stack)) {
                viewController.broadcastMessageReceived(key, message);
            }
        }
    }

    /**
     * Starts the activity; its result goes to the controller's onActivityResult.
     */
    public void startActivityForResult(Intent intent, int requestCode, AbstractViewController viewController) {
        resultReceivers.put(requestCode, viewController);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbstractViewController viewController = resultReceivers.remove(requestCode);
        if (viewController != null) {
            viewController.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (List<AbstractViewController> stack : stacks) {
            for (AbstractViewController viewController : new ArrayList<AbstractViewController>(stack)) {
                viewController.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentTab >= 0) {
            currentViewController().onResume();
        }
    }

    @Override
    public void onBackPressed() {
        if (!currentViewController().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
