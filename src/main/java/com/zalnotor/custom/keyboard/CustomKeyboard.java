package com.zalnotor.custom.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

// SKELETON: signatures only; to be written.
public class CustomKeyboard {

    public CustomKeyboard(Activity activity, String languageCode, LatinKeyboardView keyboardView) { }

    public void registerEditText(EditText editText) { }

    public void unregisterEditText(EditText editText) { }

    public void setKeyboardView() { }

    public void showCustomKeyboard(View view) { }

    public void hideCustomKeyboard() { }

    public boolean isCustomKeyboardVisible() { return false; }
}
