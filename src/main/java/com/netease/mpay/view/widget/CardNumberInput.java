/*
 * Wraps an EditText with a delete button and an action handler. The watcher shows the button only
 * while the field has text. The button empties the field, which through the watcher hides the
 * button again, and every editor action runs onAction's click listener.
 */
package com.netease.mpay.view.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.widget.ActivityUtils;

/**
 * An input field with its delete button, shown while the field has text; the keyboard's action
 * key runs onAction.
 */
public class CardNumberInput {
    private final EditText input;

    public CardNumberInput(final EditText input, final View deleteButton, final ActivityUtils.ViewClickListener onAction) {
        this.input = input;
        // Starts hidden; only a later text change can show it.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after each edit: length 0 hides the button, anything longer shows it.
                deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every action id and key event; returning true consumes it, so the
                // keyboard's default action does not also run.
                onAction.toListener().onClick(v);
                return true;
            }
        });
    }

    public String getText() {
        return input.getText().toString();
    }

    public void focus() {
        input.requestFocus();
    }
}
