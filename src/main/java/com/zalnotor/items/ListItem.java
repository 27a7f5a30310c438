package com.zalnotor.items;

import java.util.List;

/**
 * A group of meanings: its label, whether it is still to be expanded the first time it shows,
 * and its values (each a meaning followed by its examples).
 */
public class ListItem {

    private String key;
    private boolean firstTime;
    /**
     * Each inner list holds a meaning first, then its examples; an empty example stands for the
     * looked-up word.
     */
    private List<List<String>> vals;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public List<List<String>> getVals() {
        return vals;
    }

    public void setVals(List<List<String>> vals) {
        this.vals = vals;
    }
}
