/*
 * Keeps a button enabled only while all registered EditTexts hold text. It registers itself as the
 * text watcher of each field and rechecks the whole list on every change.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a button only while every bound field holds text.
 */
public class EditBindButtonUtil implements TextWatcher {
    private final View button;
    private final List<EditText> editTexts = new ArrayList<>();

    public EditBindButtonUtil(View button) {
        this.button = button;
        // Starts disabled until the first field is added and checked.
        button.setEnabled(false);
    }

    public void addEditText(EditText editText) {
        editTexts.add(editText);
        editText.addTextChangedListener(this);
        // Checks right away, so a field that already holds text counts before any typing.
        afterTextChanged(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (EditText editText : editTexts) {
            // The changed Editable is ignored and every field is rechecked, so one empty field
            // disables the button.
            filled &= !TextUtils.isEmpty(editText.getText());
        }
        button.setEnabled(filled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
