package com.netease.zmqh5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The native text input laid over the game at the rectangle the game gives. While the keyboard is up
 * it moves up with the root layout so that it stays above the keyboard. What the user types goes to
 * JS: "inputViewTextDidChanged" on each change and "inputViewDidDone" on the done/enter key (single
 * line), both with {"text":...}; text set by the game (setText) sends nothing.
 */
public class Xyqh5InputView extends EditText {
    private boolean m_multiline = false;
    private boolean m_settingText;

    public Xyqh5InputView(final Activity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        setPadding(0, 0, 0, 0);
        setVisibility(View.GONE);
        activity.addContentView(this, new FrameLayout.LayoutParams(0, 0));
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                if (!m_settingText) {
                    sendToJS(activity, "inputViewTextDidChanged");
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!m_multiline && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendToJS(activity, "inputViewDidDone");
                }
                return false;
            }
        });
    }

    private void sendToJS(Activity activity, String event) {
        ((PluginEgret) ((Client) activity).getPlugin("Egret")).sendToJS(event,
                "{\"text\":" + JSONObject.quote(getText().toString()) + "}");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        m_settingText = true;
        super.setText(text, type);
        m_settingText = false;
    }

    public void initLocation(int left, int top, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        setLayoutParams(lp);
    }

    public void setFontSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    // 0 or less means no limit.
    public void setMaxLength(int max_len) {
        setFilters(max_len > 0 ? new InputFilter[] { new InputFilter.LengthFilter(max_len) } : new InputFilter[0]);
    }

    public void setMultiLine(boolean multiline) {
        m_multiline = multiline;
        setSingleLine(!multiline);
    }

    // The game's input types: "password", "tel", else plain text.
    public void setType(String type) {
        int inputType;
        if ("password".equals(type)) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if ("tel".equals(type)) {
            inputType = InputType.TYPE_CLASS_PHONE;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT;
        }
        if (m_multiline) {
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        setInputType(inputType);
    }

    public void show(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            setVisibility(View.VISIBLE);
            requestFocus();
            setSelection(getText().length());
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            setVisibility(View.GONE);
        }
    }

    /**
     * Moves the view above a keyboard whose top is at visibleBottom and returns how far the root
     * layout has to scroll with it (0 when the view is hidden or not covered).
     */
    public int adjustLocation(int visibleBottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        int offset = 0;
        if (getVisibility() == View.VISIBLE) {
            offset = Math.max(0, lp.topMargin + lp.height - visibleBottom);
        }
        setTranslationY(-offset);
        return offset;
    }

    public void resetLocation() {
        setTranslationY(0);
    }
}
