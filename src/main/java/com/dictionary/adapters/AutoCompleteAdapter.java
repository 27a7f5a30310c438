package com.dictionary.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.melvolio.ar.ta.DictionaryActivity;

import java.util.List;

/**
 * Suggestions already matched by the database: the filter keeps every item, and rows use the
 * typeface and size of their side (isEnglish: the Arabic side).
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    private final DictionaryActivity activity;
    private final boolean isEnglish;
    private final List<String> items;

    public AutoCompleteAdapter(Context context, AutoCompleteTextView textView, int layout, List<String> items, boolean isEnglish) {
        super(context, layout, items);
        this.activity = (DictionaryActivity) context;
        this.isEnglish = isEnglish;
        this.items = items;
    }

    public AutoCompleteAdapter(Context context, AutoCompleteTextView textView, int layout, List<String> items, List<String> originals, boolean isEnglish) {
        this(context, textView, layout, items, isEnglish);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(isEnglish ? activity.getFromTypeface() : activity.getToTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, isEnglish ? activity.getEnglishFontSize() : activity.getOtherFontSize());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
