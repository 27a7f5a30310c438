/*
 * Decides in the background whether to promote another app, then shows a dialog for it.
 * doInBackground waits ten seconds and reads the JSON named by MORE_APPS_FILE. It takes the
 * entries at the positions in MORE_APPS_IDS, keeps those whose package is not installed, shuffles
 * them and picks the first. It sets showDialog when no next-show date is stored or the current
 * time is after the stored date, and it stores a new date one day later. The chosen entry and
 * showDialog are fields written on the worker thread and read by onPostExecute on the UI thread;
 * the context is cast to Activity and DictionaryActivity, so it must be a DictionaryActivity.
 */
package com.zalnotor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.ApplicationDetail;
import com.melvolio.ar.ta.DictionaryActivity;
import com.melvolio.ar.ta.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApplicationHandlingTask extends AsyncTask<String, String, String> {

    private Context context;

    private int[] MoreAppsIds = Constants.MORE_APPS_IDS;

    /**
     * Days between showings, counted from the day the dialog is shown: shown on day D, it stores
     * day D+1.
     */
    private Integer UPDATE_INTERVAL_DAY = 1; // DATE INTERVAL

    private boolean showDialog = false;
    /**
     * Starts as an empty placeholder and is replaced by the chosen entry; when no entry is chosen
     * showDialog stays false, so the placeholder is never displayed.
     */
    private ApplicationDetail applicationDetail = new ApplicationDetail();


    public MoreApplicationHandlingTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Blocks only this worker thread, but if the task is started with execute(), which
            // runs AsyncTasks one at a time, other tasks started the same way wait behind this
            // sleep.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<ApplicationDetail> availableApplicationList=new ArrayList<>();

        String moreAppsJson = Utils.getJsonDataUTF8(context, Constants.MORE_APPS_FILE);


        try {
            // Malformed JSON throws here; the catch below then leaves the list empty and no dialog
            // is shown.
            JSONArray moreAppsJsonArray = new JSONArray(moreAppsJson);

            for (int id : MoreAppsIds) {

                // id is a position in the array, not a field value. An index past the end throws
                // JSONException, which ends the whole loop but keeps the entries collected so far.
                JSONObject moreAppsJsonObject = moreAppsJsonArray.getJSONObject(id);

                // This local shadows the field of the same name; the field is set only below, from
                // the shuffled list.
                ApplicationDetail applicationDetail = new ApplicationDetail();

                applicationDetail.id = id;

                applicationDetail.applicationName = moreAppsJsonObject.getString("Title");

                applicationDetail.iconName = moreAppsJsonObject.getString("AppImage");

                applicationDetail.packageName = moreAppsJsonObject.getString("Pckagename");

                applicationDetail.applicationDescription = moreAppsJsonObject.getString("Description");



                // Only apps not yet on the device become candidates.
                if (!Utils.isAppInstalled(context, applicationDetail.packageName)) {

                    availableApplicationList.add(applicationDetail);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shuffling and then taking index 0 picks one candidate at random.
        Collections.shuffle(availableApplicationList);

        if (availableApplicationList.size()>0){

                Log.i("DREG","Found available application : "+availableApplicationList.size());

                applicationDetail = availableApplicationList.get(0);

                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());


                // No stored date means the dialog has never been scheduled; the else branch
                // handles that first run.
                if (Utils.isSharedPreferencesContains(context,Constants.KEY_SHOW_MORE_APPLICATION_DATE)){

                    String savedDateString = Utils.getString(context,Constants.KEY_SHOW_MORE_APPLICATION_DATE);

                    Calendar calendar = Calendar.getInstance();

                    // Captured before calendar is moved to the saved date, so the two instants can
                    // be compared.
                    Date presentDate = calendar.getTime();

                    try {
                        // If parsing fails the calendar keeps the current instant; presentDate is
                        // not after itself, so no dialog is shown and nothing is stored.
                        Date date = dateFormat.parse(savedDateString);
                        calendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The stored date parses to midnight at the start of that day, so any later
                    // moment on that day already counts as after it, and the dialog shows on day D
                    // itself.
                    boolean isAfterSavedDate = presentDate.after(calendar.getTime());

                    Log.i("DREG","Date1: "+dateFormat.format(calendar.getTime())+"\nDate2: "+dateFormat.format(presentDate));
                    Log.i("DREG","Is After: "+isAfterSavedDate);

                    if (isAfterSavedDate){
                        showDialog = true;

                        // The next date counts from today rather than from the stored date: a
                        // dialog shown on day D+3 stores D+4.
                        calendar.setTime(presentDate);
                        calendar.add(Calendar.DAY_OF_MONTH,UPDATE_INTERVAL_DAY);

                        Log.i("DREG","Dialog shown.\nNext Date: "+dateFormat.format(calendar.getTime()));

                        Utils.putString(context,Constants.KEY_SHOW_MORE_APPLICATION_DATE,dateFormat.format(calendar.getTime()));
                    }


                }
                else {
                    showDialog = true;
                    Calendar calendar = Calendar.getInstance();

                    // Stores tomorrow's date, so the dialog shows now and next on or after
                    // tomorrow.
                    calendar.add(Calendar.DAY_OF_MONTH,UPDATE_INTERVAL_DAY);

                    Log.i("DREG","Dialog First time shown.\nNext Date: "+dateFormat.format(calendar.getTime()));

                    Utils.putString(context,Constants.KEY_SHOW_MORE_APPLICATION_DATE,dateFormat.format(calendar.getTime()));

                }

        }
        else {
            Log.i("DREG","No uninstalled appllication : "+availableApplicationList.size());
        }

        // onPostExecute ignores this value; the result travels through showDialog and
        // applicationDetail.
        return "";
    }

    @Override
    protected void onPostExecute(String s) {

        // A closing activity has no window left for the dialog.
        if (showDialog && !((Activity) context).isFinishing()){
            moreAppsDialog(context);
        }
        else {
            Log.i("DREG","Not Showing Dialog");
        }
        super.onPostExecute(s);
    }


    /**
     * Fills the dialog from applicationDetail; activityContext is the same object as the context
     * field, cast to DictionaryActivity for its typeface and to Activity for the store link.
     */
    private void moreAppsDialog(final Context activityContext) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_more_application);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A touch outside does not dismiss the dialog; the back key still can, since cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);


        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
        // Looks up a drawable by the icon name taken from the JSON; getIdentifier returns 0 when
        // no drawable has that name.
        int imageResID = context.getResources().getIdentifier(applicationDetail.iconName, "drawable", context.getPackageName());
        imageView.setBackgroundResource(imageResID);


    //TITLE
        DictionaryActivity dictionaryActivity= (DictionaryActivity) activityContext;

        TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
        titleTextView.setTypeface(dictionaryActivity.getToTypeface());
        titleTextView.setText(applicationDetail.applicationName);

    //DESCRIPTION
        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
        descriptionTextView.setTypeface(dictionaryActivity.getToTypeface());
        descriptionTextView.setText(applicationDetail.applicationDescription);

    //CANCEL BUTTON
        TextView cancelButton = (TextView) dialog.findViewById(R.id.buttonCancel);
        cancelButton.setText(activityContext.getResources().getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    //DOWNLOAD BUTTON
        TextView downloadButton = (TextView) dialog.findViewById(R.id.buttonDownload);
        downloadButton.setText(activityContext.getResources().getString(R.string.download));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the store page opens, so the dialog is gone when the user comes
                // back.
                dialog.dismiss();
                Utils.gotoPlaystoreLink((Activity) activityContext,applicationDetail.packageName);
            }
        });

        dialog.show();
    }

}
