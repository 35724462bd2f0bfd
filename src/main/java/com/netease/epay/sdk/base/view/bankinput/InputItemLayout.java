/*
 * Wraps one full-width EditText in a horizontal row and keeps the InputItem passed to init.
 * getContent returns the typed text, and bindButton registers the field with an EditBindButtonUtil
 * so that helper can watch it.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.epay.sdk.base.util.EditBindButtonUtil;

/**
 * The row of one input field.
 */
public class InputItemLayout extends LinearLayout {
    private InputItem item;
    private EditText editText;

    public InputItemLayout(Context context) {
        super(context);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(InputItem item) {
        this.item = item;
    }

    public String getContent() {
        return editText.getText().toString();
    }

    /**
     * Only the inner EditText is handed over; the layout keeps no reference to the helper
     * afterwards.
     */
    public void bindButton(EditBindButtonUtil editBindButtonUtil) {
        editBindButtonUtil.addEditText(editText);
    }
}
