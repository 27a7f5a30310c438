package com.melvolio.ar.ta;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

/**
 * The settings, pushed on the Dictionary tab; each change is saved at once, and the open screens
 * follow through onSharedPreferenceChanged. Back closes it.
 */
public class SettingsViewController extends AbstractViewController {

    public SettingsViewController(AbstractTabRootManager tabRootManager) {
        super(tabRootManager, R.layout.settings);
        bindCheckBox(R.id.settings_auto_search, Constants.KEY_AUTO_SEARCH_ON_OFF, Constants.DEFAULT_AUTO_SEARCH_ON_OFF_VALUE);
        bindCheckBox(R.id.settings_built_in_keyboard, Constants.KEY_BUILT_IN_KEYBOARD_ON_OFF, Constants.DEFAULT_BUILT_IN_KEYBOARD_ON_OFF_VALUE);
        bindFontFactor(R.id.settings_font_english, Constants.KEY_FONT_FACTOR_ENGLISH, Constants.DEFAULT_FONT_FACTOR_ENGLISH);
        bindFontFactor(R.id.settings_font_other, Constants.KEY_FONT_FACTOR_OTHER, Constants.DEFAULT_FONT_FACTOR_OTHER);
        bindNumber(R.id.settings_questions, Constants.KEY_NUMBER_OF_QUESTIONS_IN_TEST, Constants.DEFAULT_NUMBER_OF_QUESTIONS_IN_TEST);
        bindNumber(R.id.settings_history, Constants.KEY_MAX_NUMBER_OF_HISTORY_ENTRY, Constants.DEFAULT_MAX_NUMBER_OF_HISTORY_ENTRY);
    }

    /**
     * The Dictionary screen's keyboards would cover this screen; it shows them again on resume.
     */
    @Override
    public void onResume() {
        Utils.hideKeyboard(getActivity());
        getActivity().findViewById(R.id.keyboardview).setVisibility(View.GONE);
    }

    private void bindCheckBox(int id, final String key, boolean defaultValue) {
        CheckBox checkBox = (CheckBox) getView().findViewById(id);
        checkBox.setChecked(getSharedPreferences().getBoolean(key, defaultValue));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSharedPreferences().edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    /**
     * Factors from 0.5 to 2.0 in steps of 0.1: progress 0 is 0.5, progress 5 is 1.0.
     */
    private void bindFontFactor(int id, final String key, float defaultValue) {
        SeekBar seekBar = (SeekBar) getView().findViewById(id);
        seekBar.setProgress(Math.round(getSharedPreferences().getFloat(key, defaultValue) * 10) - 5);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                getSharedPreferences().edit().putFloat(key, (progress + 5) / 10f).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Saves the typed number when it is above 0; an empty field or 0 keeps the saved value.
     */
    private void bindNumber(int id, final String key, int defaultValue) {
        EditText field = (EditText) getView().findViewById(id);
        field.setText(String.valueOf(getSharedPreferences().getInt(key, defaultValue)));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && Integer.parseInt(s.toString()) > 0) {
                    getSharedPreferences().edit().putInt(key, Integer.parseInt(s.toString())).apply();
                }
            }
        });
    }
}
