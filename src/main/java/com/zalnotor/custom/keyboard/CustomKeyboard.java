package com.zalnotor.custom.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A built-in keyboard (res/xml/keyboard_<languageCode>.xml) shown on the shared keyboard view in
 * place of the system keyboard. Its keys go into the registered field.
 */
public class CustomKeyboard {

    private final Activity activity;
    private final Keyboard keyboard;
    private final LatinKeyboardView keyboardView;
    private EditText editText;

    private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideCustomKeyboard();
            } else if (editText != null) {
                Editable text = editText.getText();
                int start = Math.max(editText.getSelectionStart(), 0);
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (start > 0) {
                        text.delete(start - 1, start);
                    }
                } else {
                    text.insert(start, String.valueOf((char) primaryCode));
                }
            }
        }

        @Override
        public void onText(CharSequence text) {
            if (editText != null) {
                editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showCustomKeyboard(v);
            } else {
                hideCustomKeyboard();
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCustomKeyboard(v);
        }
    };

    public CustomKeyboard(Activity activity, String languageCode, LatinKeyboardView keyboardView) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        keyboard = new Keyboard(activity, activity.getResources().getIdentifier("keyboard_" + languageCode, "xml", activity.getPackageName()));
    }

    /**
     * The field takes this keyboard: no system keyboard on focus, and a focus or tap shows this one.
     */
    public void registerEditText(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(focusListener);
        editText.setOnClickListener(clickListener);
    }

    /**
     * Undoes registerEditText, unless the field has taken another keyboard since.
     */
    public void unregisterEditText(EditText editText) {
        if (editText.getOnFocusChangeListener() == focusListener) {
            this.editText = null;
            editText.setShowSoftInputOnFocus(true);
            editText.setOnFocusChangeListener(null);
            editText.setOnClickListener(null);
        }
    }

    /**
     * Puts this keyboard and its key handling on the view the keyboards share.
     */
    public void setKeyboardView() {
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    public void showCustomKeyboard(View view) {
        setKeyboardView();
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideCustomKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    /**
     * True while the shared view shows, whichever keyboard is on it.
     */
    public boolean isCustomKeyboardVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }
}
