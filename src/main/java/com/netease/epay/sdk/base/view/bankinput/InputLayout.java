/*
 * Collects input rows keyed by an integer type and lays them out vertically, with an optional
 * explanatory label above each row and dividers between them. Callers add items first; the order
 * of add calls becomes the order on screen. inflate then creates all child views in a single pass,
 * and clear resets both the views and the bookkeeping so the list can be rebuilt. After inflation,
 * rows and labels can be looked up by type, and every touch is reported to RiskUtils before normal
 * dispatch.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.base.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 输入框集合的控件
 */

public class InputLayout extends LinearLayout {

    /**
     * items and explains hold one entry per type while types keeps add order, so a type added
     * twice keeps only its last row and label but appears twice in the order.
     */
    private HashMap<Integer, InputItemLayout> items;
    private ArrayList<Integer> types;
    private SparseArray<CharSequence> explains;
    private SparseArray<TextView> explainViews;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new HashMap<>();
        types = new ArrayList<>();
        explains = new SparseArray<>();
        explainViews = new SparseArray<>();
        setOrientation(LinearLayout.VERTICAL);
    }

    public void clear() {
        removeAllViews();
        items.clear();
        types.clear();
        explains.clear();
        explainViews.clear();
    }

    public void add(int type) {
        add(type, null);
    }

    public void add(int type, CharSequence explain) {
        add(createItem(type), explain);
    }

    public void add(InputItem inputItem) {
        add(inputItem, null);

    }

    public void add(InputItem inputItem, CharSequence explain) {
        InputItemLayout itemLayout = new InputItemLayout(getContext());
        itemLayout.init(inputItem);
        // Only records the row; nothing is attached to the layout until inflate runs.
        items.put(inputItem.itemType, itemLayout);
        types.add(inputItem.itemType);
        explains.put(inputItem.itemType, explain);
    }

    /**
     * Appends children without removing old ones, so call it once after each clear. For example,
     * with types A (with a label) and B: the first loop gives [labelA, A, B]; a full divider goes
     * on top; the pair (labelA, A) involves a label and gets a full divider, while (A, B) gets a
     * left divider; a full divider closes the end.
     */
    public void inflate() {
        //layout
        for (int i = 0; types != null && i < types.size(); i++) {
            int type = types.get(i);
            CharSequence explainStr = explains.get(type);
            if (!TextUtils.isEmpty(explainStr)) {
                TextView explain = genExplainView();
                explain.setText(explainStr);
                explainViews.put(type, explain);
                addView(explain);
            }
            addView(items.get(types.get(i)));
        }
        // Counts only the labels and rows, before any divider exists; n children need n-1 inner
        // dividers.
        int itemCount = getChildCount();
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_divider, this, false);
        addView(divider, 0);
        // Offsets child indexes by the number of dividers already inserted, starting at 1 for the
        // top divider.
        int translate = 1;
        for (int i = 0; i < itemCount - 1; i++) {
            View upperView = getChildAt(i + translate);
            View lowerView = getChildAt(i + 1 + translate);
            // Any TextView child is treated as an explain label, which gets a full-width divider
            // instead of a left-inset one.
            boolean isExplain1 = upperView instanceof TextView;
            boolean isExplain2 = lowerView instanceof TextView;
            int resId;
            if (isExplain1 || isExplain2)
                resId = R.layout.epaysdk_view_divider;
            else
                resId = R.layout.epaysdk_view_left_divider;
            divider = LayoutInflater.from(getContext()).inflate(resId, this, false);
            addView(divider, i + translate + 1);
            translate++;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_divider, this);
    }

    private TextView genExplainView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int p = UiUtil.dp2px(getContext(), 15);
        // Padding is 15dp on the left and top and a third of that on the bottom, with integer
        // division: at density 2 that is 30px and 10px; the right padding is 0.
        textView.setPadding(p, p, 0, p / 3);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#9f9f9f"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    /**
     * Returns null before inflate runs or for a type with no label, since labels are created only
     * in inflate.
     */
    public TextView getExplainView(int type) {
        return explainViews.get(type);
    }

    public String getContent(int type) {
        if (items == null)
            return null;
        InputItemLayout itemLayout = items.get(type);
        // A type that was never added yields an empty string rather than null.
        String content = "";
        if (itemLayout != null) {
            content = itemLayout.getContent();
        }
        return content;
    }

    public void bindButton(EditBindButtonUtil editBindButtonUtil) {
        // Walks a HashMap, so rows are bound in no fixed order.
        for (Map.Entry<Integer, InputItemLayout> entry : items.entrySet()) {
            InputItemLayout layout = entry.getValue();
            layout.bindButton(editBindButtonUtil);
        }
    }

    public InputItemLayout getItem(int type) {
        return items == null ? null : items.get(type);
    }

    /**
     * Builds an item without adding it; pass it to add to place it in the layout.
     */
    public InputItem createItem(int type) {
        return new InputItem(type, getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RiskUtils.collectFingerTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
