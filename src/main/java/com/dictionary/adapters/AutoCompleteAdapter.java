package com.dictionary.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

// SKELETON: signatures only; to be written.
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    public AutoCompleteAdapter(Context context, AutoCompleteTextView textView, int layout, List<String> items, boolean isEnglish) {
        super(context, layout, items);
    }

    public AutoCompleteAdapter(Context context, AutoCompleteTextView textView, int layout, List<String> items, List<String> originals, boolean isEnglish) {
        super(context, layout, items);
    }
}
