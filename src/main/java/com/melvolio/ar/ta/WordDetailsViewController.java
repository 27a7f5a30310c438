/*
 * Runs the dictionary's word lookup screen. The sliding drawer's displayed child sets the
 * direction: child 0 looks up from-language words and child 1 other-language words, and isFromMode
 * copies that choice before each lookup. Typing fills autocomplete suggestions from the activity's
 * database accessor. Suggestion picks, the search action, the translate, clear and study-plan
 * buttons, speech results, broadcasts and tapped links all call process(). Its AsyncTask queries
 * in the background and then fills the output, phonetics, linked word lists and expandable
 * meanings on the UI thread. syncKeyboard() chooses between the system keyboard and two
 * CustomKeyboard instances, and process() may start a timer that can show an advertisement.
 */
package com.melvolio.ar.ta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.zalnotor.custom.keyboard.CustomKeyboard;
import com.zalnotor.custom.keyboard.LatinKeyboardView;
import com.zalnotor.items.ListItem;
import com.zalnotor.tts.TTSUtils;
import com.zalnotor.ui.SlidingDrawer;
import com.zalnotor.ui.SlidingDrawer.OnDrawerCloseListener;
import com.zalnotor.ui.SlidingDrawer.OnDrawerOpenListener;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.LogUtils;
import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.dictionary.adapters.AutoCompleteAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * A view controller owned by a tab root manager. The constructor passes R.layout.word_details to
 * the superclass, then reads every view from getView() in init() and wires it once. The two public
 * static flags are shared by all instances and read by the ad timer.
 */
public class WordDetailsViewController extends AbstractViewController
{
    /**
     * Handled in broadcastMessageReceived: the message is trimmed, its direction is detected, and
     * it is shown and looked up as if the user had entered it.
     */
    public static final String BROADCAST_SEARCH_KEY = "BROADCAST_SEARCH_KEY";
    public static final String BROADCAST_SEARCH_KEY_IMMEDIATE = "BROADCAST_SEARCH_KEY_IMMEDIATE";
    /**
     * The keyboard syncKeyboard() shows for an empty input. DEFAULT uses the system keyboard; TO
     * and FROM use the matching CustomKeyboard. FROM is only chosen when customKeyboardFrom was
     * built, and TO only when customKeyboardTo was built.
     */
    private static final int KEYBOARD_TYPE_DEFAULT = 0;
    private static final int KEYBOARD_TYPE_TO = 1;
    private static final int KEYBOARD_TYPE_FROM = 2;
    /**
     * Request code passed with the speech recognition intent; onActivityResult ignores any other
     * code.
     */
    private static final int START_SPEECH_TO_TEXT = 10001;
    /**
     * A broadcast with this key only reruns syncKeyboard().
     */
    public static final String SYNC_KEYBOARD = "SYNC_KEYBOARD";

    private DictionaryActivity dictionaryActivity;
    private View v;

    /**
     * Button labels read once in init(). process() switches addToStudyPlanButton between them so
     * the label names the action the next press will take.
     */
    private String addToStudyPlan;
    private String removeFromStudyPlan;

    private AutoCompleteTextView inputField = null;
    private TextView outputField = null;
    private TextView phoneticsField = null;
    private TextView bottomTextView;
    private TextView topTextView;
    private View speakOtherButton;
    private View meaningContainerEng, meaningContainerOther;
    private View shareButton;
    private Button pronunceButton;
    private Button addToStudyPlanButton;
    private View speetToTextButton;
    private ViewAnimator mainViewAnimator;
    private SlidingDrawer switchViewAnimator;
    private Typeface toTypeface, fromTypeface;

    /**
     * These are only defaults: the constructor replaces both with the activity's gravities before
     * init() applies them to the text views.
     */
    private int otherLanguageGravity = Gravity.LEFT;
    private int fromLanguageGravity = Gravity.LEFT;
    /**
     * Meaning groups shown by meaningsAdapter. Only a successful from-mode lookup fills it;
     * other-mode lookups, phrase results and an empty input clear it.
     */
    private final List<ListItem> listItems = new ArrayList<ListItem>();

    /**
     * Sizes in pixels, applied with COMPLEX_UNIT_PX. The English size goes to the input, phonetics
     * and bottom views; the other size goes to the output and top views. handleFontSizeChanged()
     * rereads both.
     */
    private float englishTextSize = 0.0f;
    private float otherTextSize = 0.0f;

    /**
     * Maps a from-language suggestion's text to its database id. handleTextChange() fills it and
     * the lookup's doInBackground() reads it on a worker thread. It is wrapped with
     * Collections.synchronizedMap because the UI thread may clear and refill it while a lookup
     * reads it.
     */
    private Map<String, String> map = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Maps other-language dropdown text to the stored word it was built from, so the item-click
     * handler can put the stored word back into the input. It grows with each search until the
     * button, search-action or item-click handlers clear it.
     */
    private Map<String, String> wordMapping = new HashMap<String, String>();
    /**
     * Study-plan entries keyed by detailsInfo[0], each holding the time it was added. process()
     * updates this map and the database together when toggling an entry.
     */
    private Map<String, Long> studyPlanMap;
    /**
     * Backs the from-language suggestion adapter. handleTextChange() refills it with the words the
     * accessor returns for a limit of 5.
     */
    private List<String> words = new ArrayList<String>();

    private ExpandableListView elv = null;
    private final MeaningsAdapter meaningsAdapter = new MeaningsAdapter();

    /**
     * When isAutoSearchEnable is false, typing loads no new suggestions. hideAutoCompletePopUp is
     * set just before a programmatic setText so that the resulting text change skips the
     * suggestion search; handleTextChange() resets it after one change.
     */
    private boolean isAutoSearchEnable;
    private boolean isFromMode;
    private boolean hideAutoCompletePopUp;
    /**
     * Mirrors the built-in keyboard preference. While it is off, syncKeyboard() shows the system
     * keyboard for an empty input.
     */
    private boolean isBuiltinKeyboardButtonVisible;

    /**
     * Ad timer state. isAdCounterRunning blocks a second timer until onFinish. timeCounter counts
     * ticks, advalue is the tick on which the ad shows, and conditionExecuted records that it was
     * shown. hasClickedForMeaning arms process() to start a timer, and only a suggestion click
     * sets it.
     */
    private boolean isAdCounterRunning = false;
    int timeCounter=0, advalue = 0;
    boolean hasClickedForMeaning = false, conditionExecuted;

    private final Pattern pEng = Pattern.compile("[A-Za-z]");
    private String inputText;
    private String outputText;
    private String phoneticsText;
    private TextView tvSwitch1;
    private TextView tvSwitch2;

    /**
     * The last segment of the package name, used for the drawer labels. For the package a.b.cd it
     * is cd.
     */
    private String packageNameSuffix;

    private CustomKeyboard customKeyboardTo, customKeyboardFrom;
    private int keyboardType;

    /**
     * Shared by all instances. isActivityActive is set true by the constructor and gates ad
     * display in onTick. haveToShowAd allows one timer per resume: process() clears it when a
     * timer starts and onResume() sets it again.
     */
    public static boolean isActivityActive = false;
    public static boolean haveToShowAd = true;

    /**
     * Reads typefaces, gravities, font sizes and keyboard availability from the hosting
     * DictionaryActivity before calling init(), which applies them to the views. Any exception is
     * only logged, so fields after the failing step stay unset.
     */
    public WordDetailsViewController(AbstractTabRootManager tabRootManager)
    {
        super(tabRootManager, R.layout.word_details);

        advalue = 0;
        isActivityActive = true;

        try
        {
            dictionaryActivity = (DictionaryActivity) getActivity();
            v = getView();

            toTypeface = dictionaryActivity.getToTypeface();
            fromTypeface = dictionaryActivity.getFromTypeface();
            otherLanguageGravity = dictionaryActivity.getToTypefaceGravity();
            fromLanguageGravity = dictionaryActivity.getFromTypefaceGravity();

            englishTextSize = dictionaryActivity.getEnglishFontSize();
            otherTextSize = dictionaryActivity.getOtherFontSize();

            if (dictionaryActivity.isBuiltInToKeyboardAvailble())
            {
                // Both CustomKeyboards attach to the same LatinKeyboardView in the activity. The
                // to-keyboard uses the activity's language code and the from-keyboard uses
                // Constants.FROM_LANGUAGE_CODE.
                customKeyboardTo = new CustomKeyboard(dictionaryActivity, dictionaryActivity.getLanguageCode(), (LatinKeyboardView) dictionaryActivity.findViewById(R.id.keyboardview));
            }
            if (dictionaryActivity.isBuiltInFromKeyboardAvailble())
            {
                customKeyboardFrom = new CustomKeyboard(dictionaryActivity, Constants.FROM_LANGUAGE_CODE, (LatinKeyboardView) dictionaryActivity.findViewById(R.id.keyboardview));
            }

            // This is the same test used to build customKeyboardFrom, so KEYBOARD_TYPE_FROM is
            // only chosen when that keyboard exists. The screen starts in from mode, which matches
            // this choice.
            if (dictionaryActivity.isBuiltInFromKeyboardAvailble())
            {
                keyboardType = KEYBOARD_TYPE_FROM;
            }
            else
            {
                keyboardType = KEYBOARD_TYPE_DEFAULT;
            }

            init();
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Handles tab broadcasts: a search word, a keyboard resync, or a request to open settings on
     * the first tab. Other keys are ignored, and failures are only logged.
     */
    @Override
    public void broadcastMessageReceived(String key, String message)
    {
        try
        {
            if (BROADCAST_SEARCH_KEY.equals(key))
            {
                if (inputField != null)
                {
                    // Set before setText so the text watcher does not open suggestions for the
                    // broadcast word.
                    hideAutoCompletePopUp = true;
                    String s = message.trim();

                    // Picks the direction from the word itself: a from-language word shows drawer
                    // child 0 and an other-language word shows child 1. A word found in neither
                    // keeps the current child and mode.
                    if (dictionaryActivity.getDatabaseAccessor().isEnglishWord(s))
                    {
                        switchViewAnimator.setDisplayedChild(0);
                    }
                    else if (dictionaryActivity.getDatabaseAccessor().isOtherWord(s))
                    {
                        switchViewAnimator.setDisplayedChild(1);
                    }

                    // The mode is read after any switch, so the detected direction decides how
                    // process() looks the word up.
                    isFromMode = switchViewAnimator.getDisplayedChild() == 0 ? true : false;
                    inputField.setText(s);
                    switchViewAnimator.setDisplayedChild(isFromMode ? 0 : 1);

                    // Moves the cursor to the end, then looks the word up with no toast and no
                    // study-plan change.
                    inputField.setSelection(inputField.length());
                    process(s, false, false);
                }
            }
            else if (SYNC_KEYBOARD.equals(key))
            {
                syncKeyboard();
            }
            else if (Constants.KEY_SHOW_SETTINGS.equals(key))
            {
                // Do not proceed if we are in progress to setup the other tabs
                // or settings is already shown
                if (!dictionaryActivity.isOtherTabInitialized() && !dictionaryActivity.isShowingSettings())
                {
                    // Settings are pushed onto this controller's stack, so the first tab is
                    // selected before the push.
                    if (dictionaryActivity.getCurrentTab() != 0)
                    {
                        dictionaryActivity.setCurrentTab(0);
                    }

                    pushViewController(new SettingsViewController(getTabRootManager()));
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    @Override
    public void onResume()
    {
        Log.i("Ar-Ur", "WordDetailsController Resume");
    	// Re-arms the ad timer, so after a resume the next suggestion click may start one.
    	haveToShowAd = true;
    	try
        {
            super.onResume();
            syncKeyboard();
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Focuses the input and shows at most one keyboard. A non-empty input gets none. An empty
     * input gets the CustomKeyboard named by keyboardType when the built-in preference is on, and
     * the system keyboard otherwise. Both CustomKeyboards are hidden whenever the system keyboard
     * is shown.
     */
    private void syncKeyboard()
    {
        try
        {
            inputField.requestFocus();

            // A non-empty input hides the system keyboard and both CustomKeyboards.
            if (inputField.getText().length() > 0)
            {
                Utils.hideKeyboard(getActivity());

                if (customKeyboardTo != null)
                {
                    customKeyboardTo.hideCustomKeyboard();
                }
                if (customKeyboardFrom != null)
                {
                    customKeyboardFrom.hideCustomKeyboard();
                }
            }
            else
            {
                if (isBuiltinKeyboardButtonVisible)
                {
                    // Only the drawer-open listener sets KEYBOARD_TYPE_TO, and only when the
                    // to-keyboard is available, so customKeyboardTo exists here. The from-keyboard
                    // is unregistered before the to-keyboard registers, so only one of them
                    // handles the input.
                    if (keyboardType == KEYBOARD_TYPE_TO)
                    {
                        if (customKeyboardFrom != null)
                        {
                            customKeyboardFrom.unregisterEditText(inputField);
                        }
                        customKeyboardTo.registerEditText(inputField);
                        customKeyboardTo.setKeyboardView();

                        // The system keyboard is hidden before the custom one is shown, so the two
                        // never appear together.
                        Utils.hideKeyboard(getActivity());

                        if (customKeyboardTo != null)
                        {
                            customKeyboardTo.showCustomKeyboard(inputField);
                        }
                    }
                    else if (keyboardType == KEYBOARD_TYPE_FROM)
                    {
                        // The mirror case: KEYBOARD_TYPE_FROM implies customKeyboardFrom exists,
                        // and the to-keyboard is released first.
                        if (customKeyboardTo != null)
                        {
                            customKeyboardTo.unregisterEditText(inputField);
                        }
                        customKeyboardFrom.registerEditText(inputField);
                        customKeyboardFrom.setKeyboardView();

                        Utils.hideKeyboard(getActivity());

                        if (customKeyboardFrom != null)
                        {
                            customKeyboardFrom.showCustomKeyboard(inputField);
                        }
                    }
                    else
                    {
                        // KEYBOARD_TYPE_DEFAULT means the current direction has no built-in
                        // keyboard, so the system keyboard is shown and both custom keyboards are
                        // hidden.
                        Utils.showKeyboard(getActivity());

                        if (customKeyboardTo != null)
                        {
                            customKeyboardTo.hideCustomKeyboard();
                        }
                        if (customKeyboardFrom != null)
                        {
                            customKeyboardFrom.hideCustomKeyboard();
                        }
                    }
                }
                else
                {
                    // The built-in keyboard preference is off, so the system keyboard is always
                    // used.
                    Utils.showKeyboard(getActivity());

                    if (customKeyboardTo != null)
                    {
                        customKeyboardTo.hideCustomKeyboard();
                    }
                    if (customKeyboardFrom != null)
                    {
                        customKeyboardFrom.hideCustomKeyboard();
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Back first closes a visible customKeyboardTo and reports the key as handled. Only that
     * keyboard is checked, so while customKeyboardFrom is showing, the superclass handles back.
     */
    @Override
    public boolean onBackPressed()
    {
        boolean isBackKeyHandled;

        if (customKeyboardTo != null && customKeyboardTo.isCustomKeyboardVisible())
        {
            customKeyboardTo.hideCustomKeyboard();
            isBackKeyHandled = true;
        }
        else
        {
            isBackKeyHandled = super.onBackPressed();
        }

        return isBackKeyHandled;
    }

    /**
     * Rebuilds the autocomplete adapter from the current input. An empty input resets the whole
     * result area. In from mode it queries English words and records each id in map. In other mode
     * it builds display rows and returns early. When hideAutoCompletePopUp is set the search is
     * skipped, and an adapter over the just-cleared words list is installed, so no popup appears.
     */
    private void handleTextChange()
    {
        try
        {
            // Cleared on every change so that an id from an earlier suggestion is never used for a
            // word no longer suggested. process() then finds unknown words by their text.
            map.clear();
            words.clear();

            String text = inputField.getText().toString();

            // An empty input also disables the study-plan button and hides the share and speak
            // buttons.
            if (text.length() == 0)
            {
                outputField.setText("");
                phoneticsField.setText("");
                topTextView.setText("");
                bottomTextView.setText("");
                shareButton.setVisibility(View.INVISIBLE);
                speakOtherButton.setVisibility(View.GONE);
                listItems.clear();
                meaningsAdapter.notifyDataSetChanged();
                addToStudyPlanButton.setEnabled(false);
            }
            else if (!hideAutoCompletePopUp)
            {
                // The mode follows the drawer child at the moment of typing.
                isFromMode = switchViewAnimator.getDisplayedChild() == 0 ? true : false;

                if (!isFromMode)
                {
                    // formatInput() may rewrite the typed text; when the result differs, both
                    // forms are passed to the search.
                    String qryText = dictionaryActivity.formatInput(text);

                    List<String> oWords;
                    if (text.equals(qryText))
                    {
                        oWords = dictionaryActivity.getDatabaseAccessor().searchOtherWords(text, 5);
                    }
                    else
                    {
                        oWords = dictionaryActivity.getDatabaseAccessor().searchOtherWords(text, qryText, 5);
                    }

                    List<String> formattedStrings = new ArrayList<String>();
                    List<String> originalStrings = new ArrayList<String>();

                    // Each dropdown row keeps what the user typed as its prefix. Example: the user
                    // types ab and formatInput gives xy. The stored word xyz does not start with
                    // ab, so the row shows ab plus xyz without its first two characters, which is
                    // abz. wordMapping then maps abz back to xyz for the click handler.
                    for (int i = 0; i < oWords.size(); i++)
                    {
                        String ori = oWords.get(i);
                        originalStrings.add(ori);
                        String dropdownText = ori;
                        if (!dropdownText.startsWith(text))
                        {
                            dropdownText = text + dropdownText.substring(qryText.length());
                        }
                        formattedStrings.add(dropdownText);
                        wordMapping.put(dropdownText, ori);
                    }
                    // For other-language suggestions the adapter receives the display rows and the
                    // stored words side by side.
                    ArrayAdapter<String> adap = new AutoCompleteAdapter(dictionaryActivity, inputField, android.R.layout.simple_list_item_1, formattedStrings, originalStrings, false);
                    inputField.setAdapter(adap);

                    // Returns before the shared adapter step below, which would otherwise replace
                    // this adapter with one over the English words list.
                    hideAutoCompletePopUp = false;
                    return;
                }
                else
                {
                    // Each result is a pair: index 1 is the word shown and index 0 is its id. The
                    // id is kept in map so process() can fetch the entry by id.
                    List<String[]> filteredWords = dictionaryActivity.getDatabaseAccessor().searchEnglishWords(text, 5);
                    for (int i = 0; i < filteredWords.size(); i++)
                    {
                        words.add(filteredWords.get(i)[1]);
                        map.put(filteredWords.get(i)[1], filteredWords.get(i)[0]);
                    }
                }
            }

            // Reached in from mode and after a programmatic setText; in the second case words was
            // cleared above, so the adapter is empty. Resetting the flag here limits its effect to
            // a single text change.
            hideAutoCompletePopUp = false;
            ArrayAdapter<String> adap = new AutoCompleteAdapter(dictionaryActivity, inputField, android.R.layout.simple_list_item_1, words, true);
            inputField.setAdapter(adap);
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Finds and styles every view, reads the auto-search and built-in keyboard preferences, and
     * attaches all listeners. It throws to the constructor, which only logs, and it must run after
     * the typefaces, sizes and keyboards are set.
     */
    private void init() throws Exception
    {
        hideAutoCompletePopUp = false;
        isFromMode = true;

        // process() checks this map to know whether the found word is already in the study plan.
        studyPlanMap = dictionaryActivity.getCurrentStudyPlan();
        addToStudyPlan = getString(R.string.add_to_study_plan);
        removeFromStudyPlan = getString(R.string.remove_from_study_plan);

        mainViewAnimator = (ViewAnimator) v.findViewById(R.id.main_view_flipper);
        elv = (ExpandableListView) v.findViewById(R.id.expandable_list_view);

        meaningContainerEng = v.findViewById(R.id.meaning_container_english);
        meaningContainerOther = v.findViewById(R.id.meaning_container_other);

        switchViewAnimator = (SlidingDrawer) v.findViewById(R.id.sliding_drawer);
        tvSwitch1=(TextView) v.findViewById(R.id.tv_switch_1);
        tvSwitch2=(TextView) v.findViewById(R.id.tv_switch_2);
        shareButton = v.findViewById(R.id.button_share);
        speakOtherButton = v.findViewById(R.id.button_speak_other);

        topTextView = (TextView) v.findViewById(R.id.top_view);
        bottomTextView = (TextView) v.findViewById(R.id.bottom_view);

        topTextView.setTextColor(dictionaryActivity.getExpandableTextColor());
        topTextView.setLinkTextColor(dictionaryActivity.getLinkTextColor());
        bottomTextView.setLinkTextColor(dictionaryActivity.getLinkTextColor());

        // Both preferences are read once here; onSharedPreferenceChanged() refreshes them later.
        isBuiltinKeyboardButtonVisible = getSharedPreferences().getBoolean(Constants.KEY_BUILT_IN_KEYBOARD_ON_OFF, Constants.DEFAULT_BUILT_IN_KEYBOARD_ON_OFF_VALUE);
        isAutoSearchEnable = getSharedPreferences().getBoolean(Constants.KEY_AUTO_SEARCH_ON_OFF, Constants.DEFAULT_AUTO_SEARCH_ON_OFF_VALUE);

        inputField = (AutoCompleteTextView) v.findViewById(R.id.input_text_view);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
        // Suggestions are requested from the first typed character.
        inputField.setThreshold(1);
        inputField.setMaxLines(1);

        topTextView.setTypeface(toTypeface);
        topTextView.setGravity(otherLanguageGravity);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
        // Packages ending in .bn get extra line spacing, computed from the current text size times
        // Constants.BENGALI_SPACING_FACTOR.
        if (getActivity().getPackageName().endsWith(".bn"))
        {
            topTextView.setLineSpacing(topTextView.getPaint().getTextSize() * Constants.BENGALI_SPACING_FACTOR, 1);
        }

        bottomTextView.setTypeface(fromTypeface);
        bottomTextView.setGravity(fromLanguageGravity);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);

        speetToTextButton = v.findViewById(R.id.button_speech_to_text);

        addToStudyPlanButton = (Button) v.findViewById(R.id.button_add_to_studyplan);
        pronunceButton = (Button) v.findViewById(R.id.button_pronunce);

        outputField = (TextView) v.findViewById(R.id.output_view);
        outputField.setTypeface(toTypeface);
        outputField.setGravity(otherLanguageGravity);
        outputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);

        phoneticsField = (TextView) v.findViewById(R.id.phonetics_view);
        phoneticsField.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
        
        final String packageName = getActivity().getPackageName();
        // The text after the last dot of the package name. If there is no dot, lastIndexOf returns
        // -1 and the whole name is kept.
        packageNameSuffix = packageName.substring(packageName.lastIndexOf('.') + 1);

        if (packageName.endsWith(".bn"))
        {
            outputField.setLineSpacing(outputField.getPaint().getTextSize() * Constants.BENGALI_SPACING_FACTOR, 1);
        }

        // The study-plan button stays disabled until a lookup finds a word. The main animator
        // shows its second child from the start.
        addToStudyPlanButton.setEnabled(false);
        mainViewAnimator.setDisplayedChild(1);

        handleLanguageButtonVisibility();
        
        // Speaks the last found translation. It uses the device TTS for the to-language first,
        // then TTSUtils online playback when that is available and the device is online, and
        // otherwise shows a go-online toast. Nothing happens before a word has been found.
        speakOtherButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (outputText != null && outputText.length() > 0)
                {
                    if (dictionaryActivity.isToLanguageTTSAvailable())
                    {
                        dictionaryActivity.speak(outputText, false);
                    }
                    else if (TTSUtils.isGoogleTTSAvailabe(dictionaryActivity.getLanguageCode()))
                    {
                        if (Utils.isDeviceOnline(dictionaryActivity))
                        {
                            TTSUtils.playBack(dictionaryActivity.getLanguageCode(), outputText, dictionaryActivity);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getString(R.string.go_online_request), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Runs a lookup with addRemove set, so process() adds the found word to the study plan, or
        // removes it if it is already there. A miss shows a toast.
        addToStudyPlanButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    // Only customKeyboardTo is hidden here, along with the system keyboard.
                    Utils.hideKeyboard(getActivity());

                    if (customKeyboardTo != null)
                    {
                        customKeyboardTo.hideCustomKeyboard();
                    }

                    String text = inputField.getText().toString();

                    if (text.length() > 0)
                    {
                        process(text, true, true);
                    }
                    else
                    {
                        addToStudyPlanButton.setEnabled(false);
                        Toast.makeText(getActivity(), getString(R.string.message_no_text_to_add_to_study_plan), Toast.LENGTH_LONG).show();
                    }

                    // Suggestion mappings are dropped after each explicit action.
                    wordMapping.clear();
                }
                catch (Exception e)
                {
                    LogUtils.log(dictionaryActivity, e);
                }
            }
        });

        // Speaks the input text in the language of the current direction, with the same
        // device-then-online fallback as the speak button. It does not look the word up.
        pronunceButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    Utils.hideKeyboard(getActivity());

                    if (customKeyboardTo != null)
                    {
                        customKeyboardTo.hideCustomKeyboard();
                    }

                    String text = inputField.getText().toString();

                    if (text.length() > 0)
                    {
                        // The direction is reread from the drawer; isFromMode both picks the
                        // language and is passed to speak().
                        isFromMode = switchViewAnimator.getDisplayedChild() == 0 ? true : false;

                        if (isFromMode)
                        {
                            if (dictionaryActivity.isFromLanguageTTSAvailable())
                            {
                                dictionaryActivity.speak(text, isFromMode);
                            }
                            else if (TTSUtils.isGoogleTTSAvailabe(Constants.FROM_LANGUAGE_CODE))
                            {
                                if (Utils.isDeviceOnline(dictionaryActivity))
                                {
                                    TTSUtils.playBack(Constants.FROM_LANGUAGE_CODE, text, dictionaryActivity);
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), getString(R.string.go_online_request), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        else
                        {
                            if (dictionaryActivity.isToLanguageTTSAvailable())
                            {
                                dictionaryActivity.speak(text, isFromMode);
                            }
                            else if (TTSUtils.isGoogleTTSAvailabe(dictionaryActivity.getLanguageCode()))
                            {
                                if (Utils.isDeviceOnline(dictionaryActivity))
                                {
                                    TTSUtils.playBack(dictionaryActivity.getLanguageCode(), text, dictionaryActivity);
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), getString(R.string.go_online_request), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), getString(R.string.message_no_text_to_pronounce), Toast.LENGTH_LONG).show();
                    }

                    wordMapping.clear();
                }
                catch (Exception e)
                {
                    LogUtils.log(dictionaryActivity, e);
                }
            }
        });

        // setText("") triggers the text watcher, which clears the results when auto search is on.
        // process("") then runs anyway, and in from mode its empty query takes the no-match path
        // and clears the output. syncKeyboard() finally reopens a keyboard because the input is
        // empty.
        v.findViewById(R.id.button_clear).setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    inputField.setText("");
                    process(inputField.getText().toString(), false, false);
                    syncKeyboard();

                    wordMapping.clear();
                }
                catch (Exception e)
                {
                    LogUtils.log(dictionaryActivity, e);
                }
            }
        });

        // An explicit translate works like the search action, but with showToast set so a miss
        // shows a message.
        v.findViewById(R.id.button_translate).setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    Utils.hideKeyboard(getActivity());

                    if (customKeyboardTo != null)
                    {
                        customKeyboardTo.hideCustomKeyboard();
                    }

                    String text = inputField.getText().toString();

                    if (text.length() > 0)
                    {
                        process(text, true, false);
                    }
                    else
                    {
                        addToStudyPlanButton.setEnabled(false);
                        Toast.makeText(getActivity(), getString(R.string.message_no_text_to_translate), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    LogUtils.log(dictionaryActivity, e);
                }
            }
        });

        // Every edit goes through textWatcher, which updates suggestions or disables the
        // study-plan button.
        inputField.addTextChangedListener(textWatcher);

        // Called when a suggestion is picked, with the input already holding the row text. In
        // other mode that text may be a display form, so wordMapping restores the stored word
        // before the lookup.
        inputField.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                try
                {
                    Utils.hideKeyboard(getActivity());

                    if (customKeyboardTo != null)
                    {
                        customKeyboardTo.hideCustomKeyboard();
                    }

                    String text = inputField.getText().toString();

                    if (!isFromMode)
                    {
                        String original = wordMapping.get(text);
                        wordMapping.clear();

                        if (original != null && !text.equals(original))
                        {
                            text = original;
                            // The flag stops this setText from starting a new suggestion search.
                            hideAutoCompletePopUp = true;
                            inputField.setText(text);
                            inputField.setSelection(inputField.length());
                        }
                    }

                    Log.i("Ar-Ur", "Suggestiom Clicked 1");
                    // Only a suggestion click arms the ad timer in process().
                    hasClickedForMeaning = true;

                    process(text, false, false);
                }
                catch (Exception e)
                {
                    LogUtils.log(dictionaryActivity, e);
                }
            }
        });

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Acts on the IME search action or an Enter key-down and returns true only in that
                // case, so other actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    try
                    {
                        inputField.dismissDropDown();
                        Utils.hideKeyboard(getActivity());

                        if (customKeyboardTo != null)
                        {
                            customKeyboardTo.hideCustomKeyboard();
                        }

                        process(inputField.getText().toString(), false, false);

                        wordMapping.clear();
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }
                    
                    return true;
                }

                return false;
            }
        });

        // Shares the last found input and translation; both stay null until a from-mode lookup
        // succeeds.
        shareButton.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v)
        	{
        	    dictionaryActivity.showShareOrCopyOption(inputText, outputText);
        	}
        });

        // The speech button is shown only when some activity resolves the recognize-speech intent.
        // A tap while offline asks the user to open the wireless settings.
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        if (activities.size() == 0)
        {
            speetToTextButton.setVisibility(View.GONE);
        }
        else
        {
            speetToTextButton.setVisibility(View.VISIBLE);
            speetToTextButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (Utils.isDeviceOnline(getActivity()))
                    {
                        startSpeechToTextActivity();
                    }
                    else
                    {
                        showOfflineAlert();
                    }
                }
            });
        }

        // No group indicator is drawn; MeaningsAdapter expands new groups itself.
        elv.setGroupIndicator(null);
        elv.setAdapter(meaningsAdapter);
    }

    /**
     * Sets the drawer labels and listeners. Closing the drawer means from-language input and
     * opening it means other-language input; both clear the input and update the hint. The
     * keyboard variant also moves the keyboard registration and sets keyboardType before
     * resyncing, while the plain variant only clears the input and updates the hint.
     */
    private void handleLanguageButtonVisibility() throws Exception
    {
        if (dictionaryActivity.isBuiltInToKeyboardAvailble() && isBuiltinKeyboardButtonVisible)
        {
            // Labels are built from first letters. With a from-language code ab and a package
            // suffix cd, tvSwitch1 reads A>C and tvSwitch2 reads C>A.
            tvSwitch1.setText((Constants.FROM_LANGUAGE_CODE.substring(0, 1) + ">" + packageNameSuffix.substring(0, 1)).toUpperCase());
            tvSwitch2.setText((packageNameSuffix.substring(0, 1) + ">" + Constants.FROM_LANGUAGE_CODE.substring(0, 1)).toUpperCase());
            switchViewAnimator.setVisibility(View.VISIBLE);
            // Closing the drawer returns to from-language input.
            switchViewAnimator.setOnDrawerCloseListener(new OnDrawerCloseListener()
            {
                @Override
                public void onDrawerClosed()
                {
                    try
                    {
                        if (inputField.getText().length() > 0)
                        {
                            // Every direction switch starts from an empty input.
                            inputField.setText("");
                        }
                        inputField.setHint(String.format(getString(R.string.enter_word_here), Constants.FROM_LANGUAGE_CODE.toUpperCase()));
                        // keyboardType is set before syncKeyboard() reads it. The to-keyboard is
                        // unregistered afterwards so only the from-keyboard stays attached.
                        if (dictionaryActivity.isBuiltInFromKeyboardAvailble())
                        {
                            keyboardType = KEYBOARD_TYPE_FROM;
                            customKeyboardFrom.registerEditText(inputField);
                        }
                        else
                        {
                            keyboardType = KEYBOARD_TYPE_DEFAULT;
                        }
                        if (customKeyboardTo != null)
                        {
                            customKeyboardTo.unregisterEditText(inputField);
                        }
                        syncKeyboard();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            // Opening the drawer switches to other-language input, using the to-keyboard when it
            // is available.
            switchViewAnimator.setOnDrawerOpenListener(new OnDrawerOpenListener()
            {
                @Override
                public void onDrawerOpened()
                {
                    try
                    {
                        if (inputField.getText().length() > 0)
                        {
                            inputField.setText("");
                        }
                        // The hint names the activity's language code in upper case.
                        inputField.setHint(String.format(getString(R.string.enter_word_here), dictionaryActivity.getLanguageCode().toUpperCase()));
                        if (dictionaryActivity.isBuiltInToKeyboardAvailble())
                        {
                            keyboardType = KEYBOARD_TYPE_TO;
                            customKeyboardTo.registerEditText(inputField);
                        }
                        else
                        {
                            keyboardType = KEYBOARD_TYPE_DEFAULT;
                        }
                        syncKeyboard();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The first hint matches the closed drawer, which is the from-language direction.
            inputField.setHint(String.format(getString(R.string.enter_word_here), Constants.FROM_LANGUAGE_CODE.toUpperCase()));
        }
        else
        {
            // Used when the preference is off or there is no to-keyboard: the labels and hints are
            // the same, but the keyboards and keyboardType are left untouched.
            tvSwitch1.setText((Constants.FROM_LANGUAGE_CODE.substring(0, 1) + ">" + packageNameSuffix.substring(0, 1)).toUpperCase());
            tvSwitch2.setText((packageNameSuffix.substring(0, 1) + ">" + Constants.FROM_LANGUAGE_CODE.substring(0, 1)).toUpperCase());
            switchViewAnimator.setVisibility(View.VISIBLE);
            switchViewAnimator.setOnDrawerCloseListener(new OnDrawerCloseListener()
            {
                @Override
                public void onDrawerClosed()
                {
                    try
                    {
                        if (inputField.getText().length() > 0)
                        {
                            inputField.setText("");
                        }
                        inputField.setHint(String.format(getString(R.string.enter_word_here), Constants.FROM_LANGUAGE_CODE.toUpperCase()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            switchViewAnimator.setOnDrawerOpenListener(new OnDrawerOpenListener()
            {
                @Override
                public void onDrawerOpened()
                {
                    try
                    {
                        if (inputField.getText().length() > 0)
                        {
                            inputField.setText("");
                        }
                        inputField.setHint(String.format(getString(R.string.enter_word_here), dictionaryActivity.getLanguageCode().toUpperCase()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            inputField.setHint(String.format(getString(R.string.enter_word_here), Constants.FROM_LANGUAGE_CODE.toUpperCase()));
        }
    }

    /**
     * Starts the platform speech recognizer with the web-search model and a prompt. It passes this
     * controller along with START_SPEECH_TO_TEXT, and onActivityResult below handles that code.
     */
    private void startSpeechToTextActivity()
    {
        try
        {
            // this starts the activity.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak what you want to translate");
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, "1");

            dictionaryActivity.startActivityForResult(intent, START_SPEECH_TO_TEXT, this);
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Handles speech results. On success the recognized text replaces the input and is looked up;
     * each error code shows its own alert, and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == START_SPEECH_TO_TEXT)
        {
            try
            {
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                        if (matches.size() > 0)
                        {
                            String text = "";
                            for (int i = 0; i < matches.size(); i++)
                            {
                                if (i == 0)
                                {
                                    text = matches.get(i);
                                }
                                else
                                {
                                    text.concat(" " + matches.get(i));
                                }
                            }

                            // The flag is set first so setText does not open suggestions; the
                            // lookup then runs in the current mode.
                            hideAutoCompletePopUp = true;
                            inputField.setText(text);
                            inputField.setSelection(inputField.length());

                            process(inputField.getText().toString(), false, false);
                        }
                        else
                        {
                            Utils.showAlertMessage(getActivity(), null, "No result match");
                        }
                        break;
                    case RecognizerIntent.RESULT_AUDIO_ERROR:
                        Utils.showAlertMessage(getActivity(), null, "Please check audio settings");
                        break;
                    case RecognizerIntent.RESULT_CLIENT_ERROR:
                        Utils.showAlertMessage(getActivity(), null, "Client Error");
                        break;
                    case RecognizerIntent.RESULT_SERVER_ERROR:
                        Utils.showAlertMessage(getActivity(), null, "Google Server Error");
                        break;
                    case RecognizerIntent.RESULT_NETWORK_ERROR:
                        Utils.showAlertMessage(getActivity(), null, "Please check network status");
                        break;
                    case RecognizerIntent.RESULT_NO_MATCH:
                        Utils.showAlertMessage(getActivity(), null, "No result match");
                        break;
                }
            }
            catch (Exception e)
            {
                LogUtils.log(dictionaryActivity, e);
            }
        }
    }

    /**
     * The central lookup. newText is the word; showToast shows a message when nothing is found;
     * addRemove toggles the found word's study-plan entry. The branch follows isFromMode as the
     * caller left it. Each branch runs a new AsyncTask whose doInBackground queries the database
     * and calls publishProgress once, so onProgressUpdate updates the views on the UI thread.
     */
    private void process(final String newText, final boolean showToast, final boolean addRemove) throws Exception
    {
    	Log.i("Ar-Ur", "HaveToShowAd: " + haveToShowAd + " IsAdCounterRunning: " + isAdCounterRunning + " HasClickedForMeaning: " + hasClickedForMeaning);
    	// A timer starts only after a suggestion click, and only when haveToShowAd is set and no
    	// timer is running; it lasts 30 s with 1 s ticks. Starting clears haveToShowAd and the
    	// click flag, so the next timer needs both a resume and another click.
    	if(hasClickedForMeaning)
    	{
	    	if(haveToShowAd)
	    	{
	    		if(!isAdCounterRunning)
	    		{
	    			countDownTimer = new AdCountDownTimer(30000, 1000);
	                countDownTimer.start();
	                haveToShowAd = false;
	                isAdCounterRunning = true;
	                hasClickedForMeaning = false;
	    		}
	    	}
    	}

        // From mode looks the word up directly. If that fails, it falls back to splitting a phrase
        // and linking each part.
        if (isFromMode)
        {
            new AsyncTask<String, String, String>()
            {
                // These fields are written in doInBackground and read in onProgressUpdate, which
                // the task framework runs after publishProgress.
                private List<List<String>> multipleWords;
                private String[] detailsInfo;

                // Shows the English meaning container before the query; onProgressUpdate switches
                // to the other container for phrase results.
                @Override
                protected void onPreExecute()
                {
                    try
                    {
                    	Log.i("Ar-Ur", "Ad Test isFormMode");
                        meaningContainerEng.setVisibility(View.VISIBLE);
                        meaningContainerOther.setVisibility(View.GONE);
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }
                }

                // Handles three outcomes: a phrase split into linked words, no match, or a full
                // entry with output, phonetics, meanings and study-plan state.
                @Override
                protected void onProgressUpdate(String... args)
                {
                    try
                    {
                        if (multipleWords != null && multipleWords.size() > 0)
                        {
                            String text = null;
                            Spanned sp;
                            SpannableStringBuilder strBuilder;

                            ClickableSpan linkSpan;
                            int len, len2, flags, i;
                            final Map<String, String> fomattedMapping = new HashMap<String, String>();

                            // Builds linked HTML from multipleWords. Each list holds a head word
                            // followed by related words, and lists of size one are skipped.
                            // Example, assuming formatting leaves the text unchanged:
                            // [[a,b,c],[d],[e,f]] gives a(b, c) ,e(f), with each word wrapped in
                            // an underline tag. fomattedMapping maps each formatted word back to
                            // its stored form for the links.
                            for (len = multipleWords.size(), i = 0; i < len; i++)
                            {
                                List<String> strs = multipleWords.get(i);
                                String sub = null;
                                String formattted, org;
                                int j;
                                for (len2 = strs.size(), j = 1; j < len2; j++)
                                {
                                    org = strs.get(j);
                                    formattted = dictionaryActivity.getToFormattedString(org);
                                    fomattedMapping.put(formattted, org);

                                    if (j == 1)
                                    {
                                        if (j == len2 - 1)
                                        {
                                            sub = "(<u>" + formattted + "</u>)";
                                        }
                                        else
                                        {
                                            sub = "(<u>" + formattted + "</u>, ";
                                        }
                                    }
                                    else if (j == len2 - 1)
                                    {
                                        sub += "<u>" + formattted + "</u>)";
                                    }
                                    else
                                    {
                                        sub += "<u>" + formattted + "</u>, ";
                                    }
                                }

                                if (len2 > 1)
                                {
                                    org = strs.get(0);
                                    formattted = dictionaryActivity.getToFormattedString(org);
                                    fomattedMapping.put(formattted, org);
                                    if (text == null)
                                    {
                                        text = "<u>" + formattted + "</u>" + sub;
                                    }
                                    else
                                    {
                                        text += " ,<u>" + formattted + "</u>" + sub;
                                    }
                                }
                            }

                            // Some list has a match (the accessor returns none otherwise), so
                            // text is set here. Html.fromHtml turns each <u> part into an
                            // UnderlineSpan. Those spans are then found and overlaid with a
                            // ClickableSpan over the same range and flags.
                            sp = Html.fromHtml(text);
                            strBuilder = new SpannableStringBuilder(sp);
                            final UnderlineSpan[] underlines = strBuilder.getSpans(0, sp.length(), UnderlineSpan.class);

                            for (final UnderlineSpan span : underlines)
                            {
                                final int start = strBuilder.getSpanStart(span);
                                final int end = strBuilder.getSpanEnd(span);
                                // The link text is the formatted form, and the map returns the
                                // stored word so process() searches with the database form.
                                final String message = fomattedMapping.get(strBuilder.subSequence(start, end).toString());
                                flags = strBuilder.getSpanFlags(span);
                                linkSpan = new ClickableSpan()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        try
                                        {
                                            // A tapped part is always looked up in from mode. The
                                            // drawer moves to child 0 first, and the flag keeps
                                            // setText from opening suggestions.
                                            hideAutoCompletePopUp = true;
                                            switchViewAnimator.setDisplayedChild(0);
                                            isFromMode = true;
                                            inputField.setText(message);
                                            inputField.setSelection(inputField.length());

                                            process(message, false, false);
                                        }
                                        catch (Exception e)
                                        {
                                            LogUtils.log(dictionaryActivity, e);
                                        }
                                    }
                                };
                                strBuilder.setSpan(linkSpan, start, end, flags);
                            }

                            // For a phrase result, any earlier single-word output is cleared and
                            // the linked parts go into the top view.
                            listItems.clear();
                            outputField.setText("");
                            phoneticsField.setText("");
                            shareButton.setVisibility(View.INVISIBLE);
                            speakOtherButton.setVisibility(View.GONE);

                            topTextView.setText(strBuilder);
                            topTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            topTextView.setVisibility(View.VISIBLE);
                            bottomTextView.setVisibility(View.GONE);

                            meaningContainerEng.setVisibility(View.GONE);
                            meaningContainerOther.setVisibility(View.VISIBLE);
                        }
                        else if (detailsInfo == null)
                        {
                            // When nothing is found, the study-plan button is disabled, a toast
                            // shows if requested, and earlier results are cleared.
                            addToStudyPlanButton.setEnabled(false);

                            if (showToast)
                            {
                                Toast.makeText(getActivity(), getString(R.string.message_no_word_found), Toast.LENGTH_LONG).show();
                            }

                            listItems.clear();
                            outputField.setText("");
                            phoneticsField.setText("");
                            shareButton.setVisibility(View.INVISIBLE);
                            speakOtherButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            // When a word is found, detailsInfo holds the id at index 0, the
                            // translation at 1, the phonetics at 2 and a JSON meanings list at 3,
                            // each used below.
                            listItems.clear();
                            outputField.setText("");
                            phoneticsField.setText("");
                            shareButton.setVisibility(View.INVISIBLE);
                            speakOtherButton.setVisibility(View.GONE);

                            // Each meanings entry is a JSON array: an int whose mapped value
                            // becomes the group key, then arrays each holding a meaning followed
                            // by its examples. An empty example is replaced by the searched word.
                            // Example: [2, ["m", "", "x"]] with newText w gives the key
                            // getForwordMappingValue(2) and one child [formatted m, w, x]. An
                            // empty inner array gives an empty child.
                            if (detailsInfo[3] != null)
                            {
                                String eText;
                                JSONArray jListItems = new JSONArray(detailsInfo[3]);

                                for (int i = 0; i < jListItems.length(); i++)
                                {
                                    ListItem listItem;
                                    List<List<String>> vals;
                                    List<String> fArray;
                                    JSONArray jValues, jArray;
                                    listItem = new ListItem();
                                    jValues = jListItems.getJSONArray(i);
                                    vals = new ArrayList<List<String>>();
                                    for (int j = 1; j < jValues.length(); j++)
                                    {
                                        jArray = jValues.getJSONArray(j);
                                        fArray = new ArrayList<String>();
                                        if (jArray.length() > 0)
                                        {
                                            fArray.add(dictionaryActivity.getToFormattedString(jArray.getString(0)));
                                            for (int k = 1; k < jArray.length(); k++)
                                            {
                                                eText = jArray.getString(k);
                                                if ("".equals(eText))
                                                {
                                                    fArray.add(newText);
                                                }
                                                else
                                                {
                                                    fArray.add(eText);
                                                }
                                            }
                                        }

                                        vals.add(fArray);
                                    }
                                    listItem.setKey(dictionaryActivity.getForwordMappingValue(jValues.getInt(0)));
                                    // setFirstTime(true) makes the adapter's next notify expand
                                    // this group once.
                                    listItem.setFirstTime(true);
                                    listItem.setVals(vals);
                                    listItems.add(listItem);
                                }
                            }

                            // Saved for the share and speak buttons.
                            inputText = newText;
                            outputText = detailsInfo[1];
                            phoneticsText = detailsInfo[2];

                            outputField.setText(dictionaryActivity.getToFormattedString(outputText));
                            if (phoneticsText != null)
                            {
                                phoneticsField.setText(phoneticsText);
                                phoneticsField.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                phoneticsField.setText("");
                                phoneticsField.setVisibility(View.GONE);
                            }
                            shareButton.setVisibility(View.VISIBLE);
                            // The speak button is shown only when the to-language has device TTS
                            // or TTSUtils online playback.
                            speakOtherButton.setVisibility((!dictionaryActivity.isToLanguageTTSAvailable() && !TTSUtils.isGoogleTTSAvailabe(dictionaryActivity.getLanguageCode())) ? View.GONE : View.VISIBLE);
                            
                            // If the word is not in the plan and addRemove is set, it is added
                            // with the current time, stored, broadcast as an update, and the
                            // button is relabelled to remove. If it is already in the plan and
                            // addRemove is set, it is removed in the same way. Without addRemove
                            // the label only reflects the current state.
                            Long time;
                            if (studyPlanMap.get(detailsInfo[0]) == null)
                            {
                                if (addRemove)
                                {
                                    time = System.currentTimeMillis();
                                    studyPlanMap.put(detailsInfo[0], time);
                                    dictionaryActivity.getDatabaseAccessor().addToStudyPlan(detailsInfo[0], newText, time);
                                    getTabRootManager().sendBroadcastMessage(Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME, null);
                                    addToStudyPlanButton.setText(removeFromStudyPlan);
                                }
                                else
                                {
                                    addToStudyPlanButton.setText(addToStudyPlan);
                                }
                            }
                            else
                            {
                                if (addRemove)
                                {
                                    studyPlanMap.remove(detailsInfo[0]);
                                    dictionaryActivity.getDatabaseAccessor().removeFromStudyPlan(detailsInfo[0]);
                                    getTabRootManager().sendBroadcastMessage(Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME, null);
                                    addToStudyPlanButton.setText(addToStudyPlan);
                                }
                                else
                                {
                                    addToStudyPlanButton.setText(removeFromStudyPlan);
                                }
                            }
                            addToStudyPlanButton.setEnabled(true);
                        }
                        // Runs for all three outcomes, so the list always matches listItems and
                        // newly marked groups are expanded.
                        meaningsAdapter.notifyDataSetChanged();
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }
                }

                // Looks the word up by id when the exact text was a from-mode suggestion in map,
                // and by text otherwise. Null or empty text skips the query, so onProgressUpdate
                // takes the no-match path.
                @Override
                protected String doInBackground(String... arg0)
                {
                    try
                    {
                        if (newText != null && newText.length() > 0)
                        {
                            String foundID = map.get(newText);

                            if (foundID == null)
                            {
                                detailsInfo = dictionaryActivity.getDatabaseAccessor().getDataFromWord(newText);
                            }
                            else
                            {
                                detailsInfo = dictionaryActivity.getDatabaseAccessor().getDataFromId(foundID);
                            }

                            // If no entry is found, the text has its apostrophes doubled, is
                            // upper-cased and is split with OTHER_SPLITTING_REG_EXP; the phrase
                            // query runs only for two or more parts. Example: o'k becomes O''K
                            // before splitting.
                            if (detailsInfo == null)
                            {
                                String[] words = newText.replace("'", "''").toUpperCase().split(Constants.OTHER_SPLITTING_REG_EXP);
                                if (words.length > 1)
                                {
                                    multipleWords = dictionaryActivity.getDatabaseAccessor().getDataFromWords(words, true);
                                }
                            }
                        }

                        // Results are posted before the history write. Only a found word is added
                        // to history, with the activity's maximum entry count passed along.
                        publishProgress();

                        if (detailsInfo != null)
                        {
                            dictionaryActivity.getDatabaseAccessor().addToHistory(detailsInfo[0], newText, System.currentTimeMillis(), dictionaryActivity.getMaximimNumberOfHistoryEntries());
                            dictionaryActivity.setHistoryChanged(true);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }

                    return null;
                }
            }.execute();
        }
        else
        {
            // Other-language mode finds English words for the input. If there are none and the
            // input has several parts, it falls back to linked phrase parts, as in from mode.
            new AsyncTask<String, String, String>()
            {
                private List<String> engWordList;
                private List<List<String>> multipleWords;

                // Unlike from mode, every result area is cleared before the query, so no earlier
                // result stays on screen while it runs.
                @Override
                protected void onPreExecute()
                {
                    try
                    {
                    	Log.i("Ar-Ur", "Ad Test isFormMode Not");
                        meaningContainerEng.setVisibility(View.GONE);
                        meaningContainerOther.setVisibility(View.VISIBLE);
                        listItems.clear();
                        meaningsAdapter.notifyDataSetChanged();
                        outputField.setText("");
                        phoneticsField.setText("");
                        shareButton.setVisibility(View.INVISIBLE);
                        speakOtherButton.setVisibility(View.GONE);
                        topTextView.setText("");
                        bottomTextView.setText("");
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }
                }

                // Handles three outcomes: linked phrase parts in the top view, English matches as
                // links in the bottom view below the input, or nothing.
                @Override
                protected void onProgressUpdate(String... args)
                {
                    try
                    {
                        if (multipleWords != null && multipleWords.size() > 0)
                        {
                            String text = null;
                            Spanned sp;
                            SpannableStringBuilder strBuilder;

                            ClickableSpan linkSpan;
                            int len, len2, flags, i;
                            final Map<String, String> fomattedMapping = new HashMap<String, String>();

                            // This builds the phrase HTML the same way as the from-mode task, and
                            // a tapped part is likewise looked up in from mode.
                            for (len = multipleWords.size(), i = 0; i < len; i++)
                            {
                                List<String> strs = multipleWords.get(i);
                                String sub = null;
                                String formattted, org;
                                int j;
                                for (len2 = strs.size(), j = 1; j < len2; j++)
                                {
                                    org = strs.get(j);
                                    formattted = dictionaryActivity.getToFormattedString(org);
                                    fomattedMapping.put(formattted, org);

                                    if (j == 1)
                                    {
                                        if (j == len2 - 1)
                                        {
                                            sub = "(<u>" + formattted + "</u>)";
                                        }
                                        else
                                        {
                                            sub = "(<u>" + formattted + "</u>, ";
                                        }
                                    }
                                    else if (j == len2 - 1)
                                    {
                                        sub += "<u>" + formattted + "</u>)";
                                    }
                                    else
                                    {
                                        sub += "<u>" + formattted + "</u>, ";
                                    }
                                }

                                if (len2 > 1)
                                {
                                    org = strs.get(0);
                                    formattted = dictionaryActivity.getToFormattedString(org);
                                    fomattedMapping.put(formattted, org);
                                    if (text == null)
                                    {
                                        text = "<u>" + formattted + "</u>" + sub;
                                    }
                                    else
                                    {
                                        text += " ,<u>" + formattted + "</u>" + sub;
                                    }
                                }
                            }

                            sp = Html.fromHtml(text);
                            strBuilder = new SpannableStringBuilder(sp);
                            final UnderlineSpan[] underlines = strBuilder.getSpans(0, sp.length(), UnderlineSpan.class);

                            for (final UnderlineSpan span : underlines)
                            {
                                final int start = strBuilder.getSpanStart(span);
                                final int end = strBuilder.getSpanEnd(span);
                                final String message = fomattedMapping.get(strBuilder.subSequence(start, end).toString());
                                flags = strBuilder.getSpanFlags(span);
                                linkSpan = new ClickableSpan()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        try
                                        {
                                            hideAutoCompletePopUp = true;
                                            switchViewAnimator.setDisplayedChild(0);
                                            isFromMode = true;
                                            inputField.setText(message);
                                            inputField.setSelection(inputField.length());

                                            process(message, false, false);
                                        }
                                        catch (Exception e)
                                        {
                                            LogUtils.log(dictionaryActivity, e);
                                        }
                                    }
                                };
                                strBuilder.setSpan(linkSpan, start, end, flags);
                            }

                            topTextView.setText(strBuilder);
                            topTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            topTextView.setVisibility(View.VISIBLE);
                            bottomTextView.setVisibility(View.GONE);
                        }
                        else if (engWordList.size() > 0)
                        {
                            // Joins the English matches as links after getFromFormattedString.
                            // Example: a and b give a, b with each word underlined, and mapping
                            // returns each stored word.
                            final Map<String, String> mapping = new HashMap<String, String>();
                            String engWords = null;
                            String original, formatted;

                            for (int len = engWordList.size(), i = 0; i < len; i++)
                            {
                                original = engWordList.get(i);
                                formatted = dictionaryActivity.getFromFormattedString(original);
                                mapping.put(formatted, original);

                                if (engWords == null)
                                {
                                    engWords = "<u>" + formatted + "</u>";
                                }
                                else
                                {
                                    engWords += ", <u>" + formatted + "</u>";
                                }
                            }

                            Spanned sp = Html.fromHtml(engWords);
                            final SpannableStringBuilder strBuilder = new SpannableStringBuilder(sp);
                            UnderlineSpan[] underlines = strBuilder.getSpans(0, sp.length(), UnderlineSpan.class);

                            for (final UnderlineSpan span : underlines)
                            {
                                final int start = strBuilder.getSpanStart(span);
                                final int end = strBuilder.getSpanEnd(span);
                                final int flags = strBuilder.getSpanFlags(span);
                                final ClickableSpan linkSpan = new ClickableSpan()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        try
                                        {
                                            hideAutoCompletePopUp = true;

                                            // The link text is read at click time. A formatted
                                            // form maps back to its stored word; otherwise the
                                            // text is used as it is.
                                            String message = strBuilder.subSequence(start, end).toString();
                                            String original = mapping.get(message);

                                            if (original != null)
                                            {
                                                message = original;
                                            }

                                            // Tapping an English word switches to from mode and
                                            // looks that word up directly.
                                            switchViewAnimator.setDisplayedChild(0);
                                            isFromMode = true;
                                            inputField.setText(message);
                                            inputField.setSelection(inputField.length());

                                            process(message, false, false);
                                        }
                                        catch (Exception e)
                                        {
                                            LogUtils.log(dictionaryActivity, e);
                                        }
                                    }
                                };
                                strBuilder.setSpan(linkSpan, start, end, flags);
                            }

                            // The top view shows the input with to-language formatting and the
                            // bottom view shows the English links.
                            topTextView.setText(dictionaryActivity.getToFormattedString(newText));
                            bottomTextView.setText(strBuilder);
                            bottomTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            bottomTextView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // With no match, both views are emptied and a toast shows only when
                            // requested.
                            bottomTextView.setText("");
                            topTextView.setText("");
                            bottomTextView.setVisibility(View.GONE);

                            if (showToast)
                            {
                                Toast.makeText(dictionaryActivity, getString(R.string.message_no_word_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }
                }

                // searchEnglishFromOtherWords runs first; the phrase split runs only when it
                // returns nothing.
                @Override
                protected String doInBackground(String... arg0)
                {
                    try
                    {
                        engWordList = dictionaryActivity.getDatabaseAccessor().searchEnglishFromOtherWords(newText);

                        if (engWordList.size() == 0)
                        {
                            // Unlike the from-mode fallback, the parts are not upper-cased, and
                            // getDataFromWords receives false.
                            String[] words = newText.replace("'", "''").split(Constants.OTHER_SPLITTING_REG_EXP);
                            if (words.length > 1)
                            {
                                multipleWords = dictionaryActivity.getDatabaseAccessor().getDataFromWords(words, false);
                            }
                        }

                        publishProgress();
                    }
                    catch (Exception e)
                    {
                        LogUtils.log(dictionaryActivity, e);
                    }

                    return null;
                }
            }.execute();
        }
    }
    /**
     * The timer most recently started by process(); a new one starts only after onFinish clears
     * isAdCounterRunning.
     */
    private AdCountDownTimer countDownTimer;
    
    /**
     * Ticks once per interval for the whole duration. When an ad is reported loaded while the
     * screen is active, it plays a sound and shows a notice, then shows the ad three ticks later.
     */
    public class AdCountDownTimer extends CountDownTimer
    {
    	/**
    	 * Resets the shared counters so each timer counts from zero and may show the ad once.
    	 */
    	public AdCountDownTimer(long startTime, long interval) 
    	{
			super(startTime, interval);
			Log.i("Ar-Ur", "Malibu Started:  IsActivityActive:" + isActivityActive );
			timeCounter = 0;
			advalue = 0;
			conditionExecuted = false;
		}

		/**
		 * Clears the running flag so process() may start another timer, as long as haveToShowAd
		 * allows it.
		 */
		@Override
		public void onFinish() 
		{
			isAdCounterRunning = false;
			Log.i("Ar-Ur", "Malibu Finish");
		}

		/**
		 * timeCounter is incremented first, so it is at least 1 and the initial advalue of 0 never
		 * matches. Example: the load flag is seen on tick 4, so advalue becomes 7 and the ad shows
		 * on tick 7 if isActivityActive still holds. conditionExecuted then stops the load check
		 * for the rest of this timer.
		 */
		@Override
		public void onTick(long millisUntilFinished) 
		{
			Log.i("Ar-Ur", "Meaning Ad");
			
			Log.i("Ar-Ur", "Timecounter: " + timeCounter + "\nAdValue:" + advalue + "\nConstants.IS_AD_LOADED: " + Constants.IS_AD_LOADED + "\nIsActivityActive: " + isActivityActive );
			timeCounter += 1;
			if ( Constants.IS_AD_LOADED && isActivityActive && !conditionExecuted) 
			{
				Log.i("Ar-Ur", "json ad loaded");
				// The flag is consumed at once, so each reported load leads to at most one notice.
				Constants.IS_AD_LOADED = false;
				try 
				{
					Utils.playSound(getActivity());
					Utils.showToast(getActivity(), "Ad may be displayed in few seconds", true);
					advalue = timeCounter + 3;
					
				}
					catch (IllegalArgumentException
						| IllegalStateException | SecurityException
						| IOException e)
				{
					e.printStackTrace();
				}
			}

			// If the activity is inactive on that tick, timeCounter moves past advalue and nothing
			// shows unless another load is reported later in the same timer.
			if (timeCounter == advalue && isActivityActive) 
			{
				conditionExecuted = true;
				Utils.iAd.show();
				Log.i("Ar-Ur", "Ad Showing.");
				Log.i("Ar-Ur", "Dictionary Activity MalibuCounter Ad");
				Utils.showAdvertisement(getActivity());
			}

			System.out.println("second count " + timeCounter);
		}
    	
    }
    
    /**
     * The grouped meanings: a group per listItem (its key), a child per val (the meaning with its
     * examples below it). A notify expands once each group whose firstTime is set.
     */
    private class MeaningsAdapter extends BaseExpandableListAdapter
    {
        /**
         * Groups and children are read straight from listItems, so every change to it must be
         * followed by notifyDataSetChanged().
         */
        public int getGroupCount() { return listItems.size(); }
        public int getChildrenCount(int group) { return listItems.get(group).getVals().size(); }
        public Object getGroup(int group) { return listItems.get(group); }
        public Object getChild(int group, int child) { return listItems.get(group).getVals().get(child); }
        /**
         * Ids are positions and are declared unstable, which suits a list rebuilt on each lookup.
         */
        public long getGroupId(int group) { return group; }
        public long getChildId(int group, int child) { return child; }
        public boolean hasStableIds() { return false; }
        public boolean isChildSelectable(int group, int child) { return false; }

        public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent)
        {
            return row(android.R.layout.simple_expandable_list_item_1, convertView, parent, listItems.get(group).getKey());
        }

        public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // A child shows a meaning and its examples one per line, in the to-language typeface:
            // [m, e1, e2] becomes three lines m, e1 and e2.
            TextView row = row(android.R.layout.simple_list_item_1, convertView, parent, TextUtils.join("\n", listItems.get(group).getVals().get(child)));
            row.setTypeface(toTypeface);
            return row;
        }

        private TextView row(int layout, View convertView, ViewGroup parent, String text)
        {
            // Reuses convertView as a TextView; group and child rows each come from a
            // single-TextView platform layout.
            TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(getActivity()).inflate(layout, parent, false));
            row.setText(text);
            return row;
        }

        /**
         * After the normal refresh, expands each group still marked first-time and clears the
         * mark, so a group the user collapses stays collapsed on later refreshes.
         */
        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
            for (int i = 0; i < listItems.size(); i++)
            {
                if (listItems.get(i).isFirstTime())
                {
                    listItems.get(i).setFirstTime(false);
                    elv.expandGroup(i);
                }
            }
        }
    }

    /**
     * Runs on each edit. With auto search on it rebuilds suggestions; with it off it only disables
     * the study-plan button until the next lookup.
     */
    private final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            try
            {
                if (isAutoSearchEnable)
                {
                    handleTextChange();
                }
                else
                {
                    addToStudyPlanButton.setEnabled(false);
                }
            }
            catch (Exception e)
            {
                LogUtils.log(dictionaryActivity, e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Reacts to three preference groups. Auto search resets the suggestion adapter to an empty
     * list. The built-in keyboard switch releases the CustomKeyboards when turned off, then
     * rebuilds the drawer listeners and resyncs. Font factors resize the text views.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        try
        {
            if (Constants.KEY_AUTO_SEARCH_ON_OFF.equals(key))
            {
                isAutoSearchEnable = getSharedPreferences().getBoolean(Constants.KEY_AUTO_SEARCH_ON_OFF, Constants.DEFAULT_AUTO_SEARCH_ON_OFF_VALUE);
                words.clear();
                ArrayAdapter<String> adap = new AutoCompleteAdapter(dictionaryActivity, inputField, android.R.layout.simple_list_item_1, words, false);
                inputField.setAdapter(adap);
            }
            else if (Constants.KEY_BUILT_IN_KEYBOARD_ON_OFF.equals(key))
            {
                isBuiltinKeyboardButtonVisible = getSharedPreferences().getBoolean(Constants.KEY_BUILT_IN_KEYBOARD_ON_OFF, Constants.DEFAULT_BUILT_IN_KEYBOARD_ON_OFF_VALUE);
                // The keyboards are released only when customKeyboardTo exists; customKeyboardFrom
                // is unregistered inside that same check.
                if (!isBuiltinKeyboardButtonVisible && customKeyboardTo != null)
                {
                    customKeyboardTo.unregisterEditText(inputField);
                    if (customKeyboardFrom != null)
                    {
                        customKeyboardFrom.unregisterEditText(inputField);
                    }
                }
                // handleLanguageButtonVisibility() replaces the drawer listeners, so the new
                // setting applies from the next direction switch.
                handleLanguageButtonVisibility();
                syncKeyboard();
            }
            else if (Constants.KEY_FONT_FACTOR_ENGLISH.equals(key) || Constants.KEY_FONT_FACTOR_OTHER.equals(key))
            {
                handleFontSizeChanged();
            }
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Rereads both sizes from the activity and applies each one to the same views init() used.
     */
    private void handleFontSizeChanged()
    {
        try
        {
            englishTextSize = dictionaryActivity.getEnglishFontSize();
            otherTextSize = dictionaryActivity.getOtherFontSize();

            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);

            outputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
            topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
            bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
            phoneticsField.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishTextSize);
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }

    /**
     * Shows a go-online prompt that cannot be cancelled: yes opens the wireless settings and no
     * only closes the dialog.
     */
    private void showOfflineAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.go_online_request))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        openWirelessSettings();
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openWirelessSettings()
    {
        getActivity().startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * A public entry that looks up a given word. It keeps the current direction rather than
     * detecting the word's language as the search broadcast does, then runs the lookup with no
     * toast and no study-plan change.
     */
    public void textLinkClicked(String message)
    {
        try
        {
            hideAutoCompletePopUp = true;
            isFromMode = switchViewAnimator.getDisplayedChild() == 0 ? true : false;
            inputField.setText(message);
            switchViewAnimator.setDisplayedChild(isFromMode ? 0 : 1);
            inputField.setSelection(inputField.length());

            process(message, false, false);
        }
        catch (Exception e)
        {
            LogUtils.log(dictionaryActivity, e);
        }
    }
}
