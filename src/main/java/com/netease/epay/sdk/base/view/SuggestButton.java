package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.ui.SuggestActionFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;

/**
 * The button of one suggested action: opens the action's page, then runs the close click.
 */
public class SuggestButton extends Button implements View.OnClickListener {
    private SuggestAction action;
    private boolean isHomeUrl;
    private View.OnClickListener closeClick;

    public SuggestButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setSuggestAction(SuggestActionFragment fragment, SuggestAction action, String errorCode, String errorDesc) {
        this.action = action;
        setText(action.title);
    }

    /**
     * Whether the action's page belongs to the home site of the request that failed.
     */
    public void setIsHomeUrl(boolean isHomeUrl) {
        this.isHomeUrl = isHomeUrl;
    }

    public void setCloseClick(View.OnClickListener closeClick) {
        this.closeClick = closeClick;
    }

    @Override
    public void onClick(View v) {
        if (action != null && !TextUtils.isEmpty(action.url)) {
            WebViewActivity.launch(getContext(), action.url);
        }
        if (closeClick != null) {
            closeClick.onClick(v);
        }
    }
}
