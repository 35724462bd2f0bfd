/*
 * Shows an error description above a row of suggestion buttons, one per SuggestAction. newInstance
 * records a tracking event, packs the actions, error code, description and home flag into the
 * arguments, and builds the requested subclass by reflection, falling back to this class when none
 * is given or it cannot be created. onCreate reads the arguments back into fields. onViewCreated
 * then builds one equally weighted SuggestButton per action through getBtn and hands each the
 * close listener. setSuggestCloseClick must therefore be called before the view is created for the
 * buttons to get that listener.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.SuggestButton;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.List;

public class SuggestActionFragment extends SdkFragment {

    /**
     * Argument keys shared by newInstance and onCreate; protected so subclasses can read the same
     * arguments.
     */
    protected static final String SUGGESTIONS = "suggestions";
    protected static final String ERROR_CODE = "errorcode";
    protected static final String ERROR_DESC = "errordesc";
    protected static final String IS_HOME = "isHome";

    private String errorCode;
    private String errorDesc;
    private boolean isHome;

    private SuggestAction[] suggestActions;

    /**
     * Given to each button in onViewCreated, so buttons built before setSuggestCloseClick is
     * called keep the older value.
     */
    private View.OnClickListener closeClickListener;

    /**
     * suggestActions must not be null, because toArray is called on it. suggestionClazz needs an
     * accessible no-argument constructor for reflection to succeed.
     */
    @Keep
    public static SuggestActionFragment newInstance(Class<? extends SuggestActionFragment> suggestionClazz, @NonNull List<SuggestAction> suggestActions, @NonNull String errorCode, @NonNull String errorDesc, boolean isHome) {
        // Tracking runs on every call, before any fragment exists, even if the fragment is never
        // shown.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", errorCode, errorDesc);
        Bundle bundle = new Bundle();
        // toArray with a typed empty array yields a SuggestAction[], which is what the instanceof
        // check in onCreate looks for.
        bundle.putParcelableArray(SUGGESTIONS, suggestActions.toArray(new SuggestAction[0]));
        bundle.putString(ERROR_CODE, errorCode);
        bundle.putString(ERROR_DESC, errorDesc);
        bundle.putBoolean(IS_HOME, isHome);

        SuggestActionFragment fragment = null;
        if (suggestionClazz != null) {
            try {
                // Only the two reflection exceptions below are caught; either one is printed and
                // leaves fragment null.
                fragment = suggestionClazz.newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Covers both a null class and a failed instantiation, so a fragment is always returned.
        if (fragment == null) {
            fragment = new SuggestActionFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, so instances must come from newInstance rather than a bare
        // constructor.
        errorCode = getArguments().getString(ERROR_CODE);
        errorDesc = getArguments().getString(ERROR_DESC);
        isHome = getArguments().getBoolean(IS_HOME);
        Parcelable[] parcelable = getArguments().getParcelableArray(SUGGESTIONS);
        // instanceof is false for a missing or null array, so that case also takes the exit
        // branch.
        if (parcelable instanceof SuggestAction[]) {
            suggestActions = (SuggestAction[]) parcelable;
        }
        else {
            // Ends the SDK flow with the user-abort code. suggestActions stays null, so
            // onViewCreated adds no buttons.
            BaseData.callExit(ErrorCode.CUSTOM_CODE.USER_ABORT.code,ErrorCode.CUSTOM_CODE.USER_ABORT.msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.epaysdk_frag_suggestaction, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView messageView = (TextView) UiUtil.findById(view, R.id.tv_titlemsg_msg);
        messageView.setText(errorDesc);

        LinearLayout buttonContainer = (LinearLayout) UiUtil.findById(view, R.id.btnContainer);
        if (suggestActions != null) {
            // Positions start at 1 and are passed to getBtn so a subclass can vary buttons by
            // position; the base getBtn ignores the index.
            int i = 1;
            for (SuggestAction action : suggestActions) {
                SuggestButton button = getBtn(i);
                button.setSuggestAction(this, action, errorCode, errorDesc);
                button.setIsHomeUrl(isHome);
                button.setCloseClick(closeClickListener);
                // A width of 0 with weight 1 splits the container width evenly. For example, three
                // actions each get one third.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                buttonContainer.addView(button, params);
                i++;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference so it is not held past the fragment's life.
        closeClickListener = null;
    }

    public void setSuggestCloseClick(View.OnClickListener closeClick) {
        this.closeClickListener = closeClick;
    }

    /**
     * Override point for subclasses; the base version returns a plain SuggestButton.
     */
    protected SuggestButton getBtn(int index) {
        return new SuggestButton(getContext());
    }
}
