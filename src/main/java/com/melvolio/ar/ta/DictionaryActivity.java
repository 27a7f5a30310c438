package com.melvolio.ar.ta;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalnotor.db.DatabaseAccessor;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.MoreApplicationHandlingTask;
import com.zalnotor.utils.Utils;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The launcher activity: the Dictionary, History, Test and More apps tabs, and what their screens
 * share (database, fonts, voice, study plan, settings).
 */
public class DictionaryActivity extends AbstractTabRootManager {

    private static final int MENU_SETTINGS = 1;

    private DatabaseAccessor databaseAccessor;
    private Typeface toTypeface;
    private TextToSpeech textToSpeech;
    private Map<String, Long> currentStudyPlan;
    private boolean historyChanged;
    private boolean otherTabInitialized;
    private MoreApplicationHandlingTask moreApplicationHandlingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        databaseAccessor = new DatabaseAccessor(this);
        currentStudyPlan = databaseAccessor.getStudyPlan();
        toTypeface = Typeface.createFromAsset(getAssets(), Constants.FONT_NAME);
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });

        setTabViews((ViewGroup) findViewById(R.id.tab_content), (ViewGroup) findViewById(R.id.tab_widget));
        addTab(findViewById(R.id.tab_dictionary), new WordDetailsViewController(this));
        setCurrentTab(0);

        otherTabInitialized = true;
        addTab(findViewById(R.id.tab_history), new HistoryViewController(this));
        addTab(findViewById(R.id.tab_test), new McqStartViewController(this));
        addTab(findViewById(R.id.tab_more_apps), new MoreApplicationController(this));
        otherTabInitialized = false;

        Utils.iAd = new InterstitialAd(this);
        Utils.iAd.setAdUnitId(Constants.getInterstitialUintID(this));
        Utils.iAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Constants.IS_AD_LOADED = true;
            }
        });
        Utils.iAd.loadAd(new AdRequest.Builder().build());

        moreApplicationHandlingTask = new MoreApplicationHandlingTask(this);
        moreApplicationHandlingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        WordDetailsViewController.isActivityActive = true;
        McqViewController.isActivityActive = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        WordDetailsViewController.isActivityActive = false;
        McqViewController.isActivityActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Its dialog needs this activity's window.
        moreApplicationHandlingTask.cancel(true);
        textToSpeech.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            sendBroadcastMessage(Constants.KEY_SHOW_SETTINGS, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refills the study plan from the database when a screen reports a change, before the
     * screens hear of it.
     */
    @Override
    public void sendBroadcastMessage(String key, String message) {
        if (Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME.equals(key)) {
            currentStudyPlan.clear();
            currentStudyPlan.putAll(databaseAccessor.getStudyPlan());
        }
        super.sendBroadcastMessage(key, message);
    }

    public DatabaseAccessor getDatabaseAccessor() {
        return databaseAccessor;
    }

    /**
     * The part of the package name after its last dot, e.g. "ta".
     */
    public String getLanguageCode() {
        String packageName = getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public Typeface getToTypeface() {
        return toTypeface;
    }

    public Typeface getFromTypeface() {
        return Typeface.DEFAULT;
    }

    public int getToTypefaceGravity() {
        return Gravity.LEFT;
    }

    /**
     * Arabic runs right to left.
     */
    public int getFromTypefaceGravity() {
        return Gravity.RIGHT;
    }

    public float getEnglishFontSize() {
        return getResources().getDimension(R.dimen.base_text_size)
                * PreferenceManager.getDefaultSharedPreferences(this).getFloat(Constants.KEY_FONT_FACTOR_ENGLISH, Constants.DEFAULT_FONT_FACTOR_ENGLISH);
    }

    public float getOtherFontSize() {
        return getResources().getDimension(R.dimen.base_text_size)
                * PreferenceManager.getDefaultSharedPreferences(this).getFloat(Constants.KEY_FONT_FACTOR_OTHER, Constants.DEFAULT_FONT_FACTOR_OTHER);
    }

    /**
     * The words are stored as they are shown.
     */
    public String getToFormattedString(String text) {
        return text;
    }

    public String getFromFormattedString(String text) {
        return text;
    }

    /**
     * Typed Tamil in the stored form: a vowel sign typed after its consonant composes with it.
     */
    public String formatInput(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    public String getForwordMappingValue(int key) {
        return getResources().getStringArray(R.array.word_types)[key];
    }

    public int getExpandableTextColor() {
        return getResources().getColor(R.color.expandable_text_color);
    }

    public int getLinkTextColor() {
        return getResources().getColor(R.color.link_text_color);
    }

    public boolean isBuiltInToKeyboardAvailble() {
        for (String suffix : Constants.BUILT_IN_KEYBOARD) {
            if (getPackageName().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBuiltInFromKeyboardAvailble() {
        return Arrays.asList(Constants.BUILT_IN_KEYBOARD).contains("." + Constants.FROM_LANGUAGE_CODE);
    }

    public boolean isToLanguageTTSAvailable() {
        return textToSpeech.isLanguageAvailable(new Locale(getLanguageCode())) >= TextToSpeech.LANG_AVAILABLE;
    }

    public boolean isFromLanguageTTSAvailable() {
        return textToSpeech.isLanguageAvailable(new Locale(Constants.FROM_LANGUAGE_CODE)) >= TextToSpeech.LANG_AVAILABLE;
    }

    public void speak(String text, boolean isFrom) {
        textToSpeech.setLanguage(new Locale(isFrom ? Constants.FROM_LANGUAGE_CODE : getLanguageCode()));
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Offers to share the word with its translation, or to copy them to the clipboard.
     */
    public void showShareOrCopyOption(String input, String output) {
        final String text = input + " : " + output;
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.share), getString(R.string.copy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
                            Toast.makeText(DictionaryActivity.this, R.string.copied, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    public Map<String, Long> getCurrentStudyPlan() {
        return currentStudyPlan;
    }

    public int getMaximimNumberOfHistoryEntries() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.KEY_MAX_NUMBER_OF_HISTORY_ENTRY, Constants.DEFAULT_MAX_NUMBER_OF_HISTORY_ENTRY);
    }

    public boolean isHistoryChanged() {
        return historyChanged;
    }

    public void setHistoryChanged(boolean historyChanged) {
        this.historyChanged = historyChanged;
    }

    /**
     * True while the tabs after the first are still being set up.
     */
    public boolean isOtherTabInitialized() {
        return otherTabInitialized;
    }

    public boolean isShowingSettings() {
        List<AbstractViewController> viewControllers = getViewControllers(0);
        for (AbstractViewController viewController : viewControllers) {
            if (viewController instanceof SettingsViewController) {
                return true;
            }
        }
        return false;
    }
}
