/*
 * Shows the stored history entries in a selectable list with share and delete actions, taking
 * fonts, gravity, font sizes and the database accessor from the hosting DictionaryActivity. Each
 * entry becomes a String[7] row in historyData, which the adapter, the select-all box, the row
 * checkboxes and both actions all share; index 5 holds the selection flag as "1" or "0". Loading
 * and deletion each run in an AsyncTask that shows child 0 of the main animator while working,
 * then child 1 with either the list or the empty message. The constructor loads once, onResume
 * reloads only when the activity reports a history change, and a font-size preference change just
 * redraws the rows.
 */
package com.melvolio.ar.ta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryViewController extends AbstractViewController {

    private View v;

    private DictionaryActivity dictionaryActivity;

    private Typeface toTypeface;
    private Typeface fromTypeface;

    /**
     * Turns the millisecond timestamp stored with each entry into text at minute precision,
     * dropping seconds, in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Left is only the starting value; the constructor replaces both gravities with the activity's
     * values before any row is inflated.
     */
    private int toGravity = Gravity.LEFT;
    private int fromGravity = Gravity.LEFT;

    /**
     * Child 0 is shown while a load or delete runs, and child 1 once it finishes.
     */
    private ViewAnimator mainViewAnimator;
    /**
     * Child 0 is the no-data message and child 1 is the list; the choice is made after each load
     * or delete from whether historyData is empty.
     */
    private ViewAnimator listAndMessageViewAnimator;

    /**
     * Row layout: 0 entry id, 1 raw English text, 2 formatted translation, 3 raw translation, 4
     * formatted time, 5 selection flag, 6 formatted English. The list object is never replaced,
     * only cleared, refilled and trimmed, because the adapter reads it directly in getCount and
     * getView.
     */
    private final List<String[]> historyData = new ArrayList<String[]>();
    private HistoryListAdapter historyListAdapter;
    private ListView listView;
    private CheckBox checkBoxAll;

    /**
     * Everything runs inside one try, so an exception part-way, such as a missing view, skips
     * every later step, including setting the adapter and the first load.
     */
    public HistoryViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.study_plan_or_history);
        try {

            // The fonts, sizes and database all come from this activity, so the host must be a
            // DictionaryActivity.
            dictionaryActivity = (DictionaryActivity) getActivity();

            historyListAdapter = new HistoryListAdapter(getActivity());

            v = getView();

            listView = (ListView) v.findViewById(R.id.list_view);
            mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
            listAndMessageViewAnimator = (ViewAnimator) v.findViewById(R.id.list_and_message_view_flipper);
            TextView messageView = (TextView) v.findViewById(R.id.message_view);
            messageView.setText(getString(R.string.message_no_data_in_history));

            checkBoxAll = (CheckBox) v.findViewById(R.id.check_box_all);


            v.findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareSelectedWords();
                }
            });

            v.findViewById(R.id.button_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelectedWords();
                }
            });
            // Writes the flag into every loaded row, then notifyDataSetChanged rebinds the visible
            // rows so each row checkbox shows it; getView detaches the row listener before
            // setChecked, so the rebind does not write back.
            checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            for (int i = 0, len = historyData.size(); i < len; i++) {
                                historyData.get(i)[5] = "1";
                            }
                        } else {
                            for (int i = 0, len = historyData.size(); i < len; i++) {
                                historyData.get(i)[5] = "0";
                            }
                        }
                        historyListAdapter.notifyDataSetChanged();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Typefaces and gravities are copied once here, before setAdapter and the first load,
            // because getView applies them only when it inflates a new row view.
            toTypeface = dictionaryActivity.getToTypeface();
            toGravity = dictionaryActivity.getToTypefaceGravity();
            fromTypeface = dictionaryActivity.getFromTypeface();
            fromGravity = dictionaryActivity.getFromTypefaceGravity();

            listView.setAdapter(historyListAdapter);

            loadHistoryAndDisplay();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Utils.hideKeyboard(getActivity());
            if (dictionaryActivity.isHistoryChanged()) {
                // The flag is cleared before the reload starts, so a change flagged while that
                // load runs stays set for the next resume.
                dictionaryActivity.setHistoryChanged(false);
                loadHistoryAndDisplay();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each call starts its own task; the database is read off the UI thread and historyData is
     * swapped only in onPostExecute, on the UI thread. Because rows are rebuilt, every selection
     * flag is back to "0" after a reload.
     */
    private void loadHistoryAndDisplay() {
        new AsyncTask<String, String, String>() {
            // Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
            // doInBackground returns.
            private List<String[]> rows;

            @Override
            protected void onPreExecute() {
                try {
                    mainViewAnimator.setDisplayedChild(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                rows = loadHistoryFromDatabase();

                return null;
            }

            @Override
            protected void onPostExecute(String param) {
                try {
                    // Refilling the same list keeps the adapter bound to it; with zero rows
                    // loaded, the size check below shows the message child.
                    historyData.clear();
                    historyData.addAll(rows);
                    historyListAdapter.notifyDataSetChanged();
                    if (historyData.size() > 0) {
                        listAndMessageViewAnimator.setDisplayedChild(1);
                    } else {
                        listAndMessageViewAnimator.setDisplayedChild(0);
                    }
                    mainViewAnimator.setDisplayedChild(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private List<String[]> loadHistoryFromDatabase() {
        // The rows are built into a new list here, off the UI thread, and replace the shown rows in
        // onPostExecute. An exception part-way leaves only the rows added so far.
        List<String[]> rows = new ArrayList<String[]>();
        try {
            // Each entry is read as id, English text, translation and millisecond timestamp, at
            // indexes 0 to 3.
            List<String[]> entries = dictionaryActivity.getDatabaseAccessor().getHistoryWidthWord();
            for (int i = 0; i < entries.size(); i++) {
                String[] entry = entries.get(i);
                String[] row = new String[7];
                row[0] = entry[0];//key-id
                row[1] = entry[1];//english
                row[3] = entry[2];//tamil/arabic
                // A timestamp that is not a plain long makes parseLong throw, which ends the loop
                // at that entry.
                row[4] = DATE_FORMAT.format(new Date(Long.parseLong(entry[3])));
                row[5] = "0";//selection checkbox
                // Must come after row[3] is set, since the formatted translation is derived from
                // it; row[6] likewise comes from row[1].
                row[2] = dictionaryActivity.getToFormattedString(row[3]);
                row[6] = dictionaryActivity.getFromFormattedString(row[1]);
                rows.add(row);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Builds one line per selected row as the English text, a colon, then the raw translation,
     * walking from the last row to the first. Example: with rows A, B and C where A and C are
     * selected, the text is C's line then A's line. With nothing selected it shows a dialog
     * instead.
     */
    private void shareSelectedWords() {
        try {
            List<String> selectedIds = new ArrayList<String>();
            String message = "";
            for (int i = historyData.size() - 1; i >= 0; i--) {
                if ("1".equals(historyData.get(i)[5])) {
                    String serial = historyData.get(i)[0];
                    selectedIds.add(serial);
                    message += historyData.get(i)[1] + ":" + historyData.get(i)[3] + "\n";
                }
            }
            if (selectedIds.size() > 0) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                // Wrapping in a chooser titled "Share" lets the user pick the target app each
                // time.
                getActivity().startActivity(Intent.createChooser(sharingIntent, "Share"));
            } else {
                // Because cancelable is false, the back key does not close this dialog; only OK
                // does, and it does nothing else.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.no_words_selected))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Only Yes goes on to deleteSelectedWordsConfirmed; No just closes the dialog. The question is
     * asked even with nothing selected, and then the confirmed step skips the database and redraws
     * the same rows.
     */
    private void deleteSelectedWords() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.message_delete_selected_words_confirm_history))
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteSelectedWordsConfirmed();
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {}
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void deleteSelectedWordsConfirmed() {
        new AsyncTask<String, String, String>() {
            // Holds the selected row arrays themselves; removeAll compares arrays by identity, so
            // it drops exactly these rows and never another row with equal contents.
            private final List<String[]> removed = new ArrayList<String[]>();

            @Override
            protected void onPreExecute() {
                try {
                    mainViewAnimator.setDisplayedChild(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    List<String> selectedIds = new ArrayList<String>();
                    for (int i = historyData.size() - 1; i >= 0; i--) {
                        if ("1".equals(historyData.get(i)[5])) {
                            String serial = historyData.get(i)[0];
                            selectedIds.add(serial);
                            // Rows are only collected here; onPostExecute removes them from the
                            // list on the UI thread, so the list shows them gone even if
                            // removeFromHistory then fails.
                            removed.add(historyData.get(i));
                        }
                    }
                    if (selectedIds.size() > 0) {
                        // All selected ids go to the database in one call, in reverse display
                        // order.
                        dictionaryActivity.getDatabaseAccessor().removeFromHistory(selectedIds);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String param) {
                try {
                    historyData.removeAll(removed);
                    historyListAdapter.notifyDataSetChanged();
                    if (historyData.size() > 0) {
                        listAndMessageViewAnimator.setDisplayedChild(1);
                    } else {
                        listAndMessageViewAnimator.setDisplayedChild(0);
                    }
                    mainViewAnimator.setDisplayedChild(1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Binds historyData rows to views with English text, translation, time and a selection
     * checkbox; tapping a row searches its word.
     */
    public class HistoryListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public HistoryListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return historyData.size();
        }

        /**
         * Returns null for a position at or past the end instead of throwing.
         */
        @Override
        public Object getItem(int position) {
            Object ret = null;
            if (historyData != null && historyData.size() > position) {
                ret = historyData.get(position);
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                final ViewHolder holder;
                // Fonts, sizes and gravity are applied when a view is inflated; a recycled view
                // takes the current sizes again, so a font-size change reaches every row.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.study_plan_or_history_list_content, null);
                    holder = new ViewHolder();
                    holder.englishTextView = (TextView) convertView.findViewById(R.id.english_word);
                    holder.transTextView = (TextView) convertView.findViewById(R.id.trans_word);
                    holder.checkbox = (CheckBox) convertView.findViewById(R.id.check_box);
                    holder.timeTextView = (TextView) convertView.findViewById(R.id.time_view);

                    applyFontSizes(holder);
                    holder.englishTextView.setTypeface(fromTypeface);
                    holder.englishTextView.setGravity(fromGravity);
                    holder.transTextView.setTypeface(toTypeface);
                    holder.transTextView.setGravity(toGravity);

                    // For a package name ending in ".bn", the translation gets extra line spacing
                    // equal to its text size times BENGALI_SPACING_FACTOR, set once at inflation
                    // from the size then in effect.
                    if(getActivity().getPackageName().endsWith(".bn")){
                        holder.transTextView.setLineSpacing(holder.transTextView.getPaint().getTextSize()*Constants.BENGALI_SPACING_FACTOR,1.0f);
                    }

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    applyFontSizes(holder);
                }
                // Both listeners below capture this row and are replaced on every bind, so a
                // recycled view acts on the row it now shows, not the one it showed before.
                final String[] row = historyData.get(position);
                holder.englishTextView.setText(row[6]);
                holder.transTextView.setText(row[2]);
                holder.timeTextView.setText(row[4]);
                // Removing the listener first stops setChecked from firing the previous row's
                // listener and overwriting that row's flag.
                holder.checkbox.setOnCheckedChangeListener(null);
                holder.checkbox.setChecked("1".equals(row[5]));
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            row[5] = "1";
                        } else {
                            row[5] = "0";
                        }
                    }
                });

                // Sends the raw English text in row[1], not the formatted row[6], under the search
                // key, then switches to tab 0.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTabRootManager().sendBroadcastMessage(WordDetailsViewController.BROADCAST_SEARCH_KEY, row[1]);
                        dictionaryActivity.setCurrentTab(0);
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Sizes are in pixels, read from the activity on each call; the time text is 0.7 of the
         * English size, so 40px English gives 28px time.
         */
        private void applyFontSizes(ViewHolder holder) {
            holder.englishTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dictionaryActivity.getEnglishFontSize());
            holder.transTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dictionaryActivity.getOtherFontSize());
            holder.timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dictionaryActivity.getEnglishFontSize()*0.7f);
        }

        /**
         * Cached child views of one inflated row, stored as the row view's tag so recycling skips
         * the findViewById lookups.
         */
        class ViewHolder {
            TextView englishTextView;
            TextView transTextView;
            TextView timeTextView;
            CheckBox checkbox;
        }
    }


    /**
     * Only the two font factor keys matter here; any other preference change is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if (Constants.KEY_FONT_FACTOR_ENGLISH.equals(key) || Constants.KEY_FONT_FACTOR_OTHER.equals(key)) {
                handleFontSizeChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No data is reloaded: notifyDataSetChanged rebinds the rows, and each bind picks up the
     * activity's new sizes.
     */
    private void handleFontSizeChanged() {
        try {
            if (historyListAdapter != null) {
                historyListAdapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
