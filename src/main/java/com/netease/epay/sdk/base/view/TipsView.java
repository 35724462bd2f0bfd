/*
 * Turns an ImageView into a help icon whose click either broadcasts a bank-card scan request or
 * shows a tip dialog chosen by its type. The type comes from the tipsType XML attribute at
 * construction or from setType later, and the other setters only change values read at click time.
 * On the first click a TipDialogBuilder is made, unless one was supplied through tipDialogBuilder,
 * and that builder is kept for every later click even if the type changes. The click handler fills
 * the builder with strings and images for the type and shows the built DialogFragment on the
 * activity that was resolved when the view was created.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.ui.ImageMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * 问号的控件
 */

public class TipsView extends ImageView {
    /**
     * Type codes matched by the XML attribute and setType; only PHONE, BANKSCAN, NAME, CVV, EXPIRE
     * and NULL_TYPE get handling, so any other code shows nothing.
     */
    public static final int PHONE = 0;
    public static final int BANKSCAN = 1;
    public static final int NAME = 4;
    public static final int CVV = 5;
    public static final int EXPIRE = 6;
    public static final int NULL_TYPE = -6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsType {
    }

    /**
     * NULL_TYPE by default, so a view with no type shows only the text given to setContent.
     */
    private int type = NULL_TYPE;
    private String title, desc;
    private TipDialogBuilder dialogBuilder = null;
    private FragmentActivity activity;

    private int defTipIconRes = R.drawable.epaysdk_icon_tips;
    private int defBankScanIconRes = R.drawable.epaysdk_icon_camera_scan;

    private int resExDateImg = R.drawable.epaysdk_img_expire;
    private int resSafeCodeImg = R.drawable.epaysdk_img_cvv;

    private int resNameTipString = R.string.epaysdk_account_desc;

    public TipsView(Context context) {
        super(context);
        init(null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.CENTER);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.epaysdk_TipsView, 0, 0);
            type = a.getInt(R.styleable.epaysdk_TipsView_epaysdk_tipsType, NULL_TYPE);
            a.recycle();
        }
        // Resolved once during construction; if no activity is found, every click returns at once
        // without doing anything.
        activity = (FragmentActivity) LogicUtil.getActivityFromView(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null)
                    return;
                if (type == BANKSCAN) {//打开相机
                    // Sent only within the app process through LocalBroadcastManager; for BANKSCAN
                    // this view builds no dialog at all.
                    Intent intent = new Intent("com.netease.epaysdk.scan.bankcard");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    return;
                }

                DialogFragment dialog = null;
                // Image-based builders serve CVV and EXPIRE because those cases call topImage;
                // every other type gets a title-and-message builder.
                if (dialogBuilder == null) {
                    switch (type) {
                        case CVV:
                        case EXPIRE:
                            dialogBuilder = new ImageMessageFragment.Builder();
                            break;
                        case PHONE:
                        case NAME:
                        default:
                            dialogBuilder = new TitleMessageFragment.Builder();
                            break;
                    }
                }
                switch (type) {
                    case PHONE:
                        // When CoreData.inKaola() is true, both the title and the message switch
                        // to their alternate strings; CVV and EXPIRE switch only the title.
                        dialog = dialogBuilder.setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_bank_phone : R.string.epaysdk_phone))
                                .setMsg(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_phone_desc_kl : R.string.epaysdk_phone_desc)).build();
                        break;
                    case NAME:
                        dialog = dialogBuilder.setTitle(getResources().getString(R.string.epaysdk_account_tips))
                                .setMsg(getResources().getString(resNameTipString, BaseData.getSerivcePhone())).build();
                        break;
                    case CVV:
                        dialog = dialogBuilder.setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_cvv : R.string.epaysdk_cvv_tips))
                                .setMsg(getResources().getString(R.string.epaysdk_cvv_desc)).topImage(resSafeCodeImg).build();
                        break;
                    case EXPIRE:
                        dialog = dialogBuilder.setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_expire : R.string.epaysdk_expire_tips))
                                .setMsg(getResources().getString(R.string.epaysdk_expire_desc)).topImage(resExDateImg).build();
                        break;
                    default:
                        break;
                }

                // Custom text is used only when there is no built-in type and both title and desc
                // are non-empty; otherwise dialog stays null and the click shows nothing.
                if (type == NULL_TYPE && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                    dialog = dialogBuilder.setTitle(title).setMsg(desc).build();
                }
                FragmentManager manager = activity.getSupportFragmentManager();
                // Showing is skipped once the fragment manager is destroyed; the dialog's class
                // simple name serves as its fragment tag.
                if (dialog != null && !manager.isDestroyed()) {
                    // Clears the activity's saved-state flag before show() commits the dialog
                    // fragment, so the commit is not rejected as a state-loss error.
                    activity.onStateNotSaved();
                    dialog.show(manager, dialog.getClass().getSimpleName());
                }
            }
        });
    }

    /**
     * Unlike the type read from XML in init, this also picks the icon: the scan icon for BANKSCAN
     * and the tip icon for every other type.
     */
    public void setType(@TipsType int type) {
        this.type = type;
        if (type == BANKSCAN) {
            setImageResource(defBankScanIconRes);
        } else {
            setImageResource(defTipIconRes);
        }

    }

    /**
     * Read only at click time and only while type is NULL_TYPE.
     */
    public void setContent(@NonNull String title, @NonNull String desc) {
        this.title = title;
        this.desc = desc;
    }

    /**
     * The new icons appear only on the next setType call, because nothing here refreshes the
     * current image.
     */
    public void setIconRes(int tipRes, int bankScanRes) {
        this.defTipIconRes = tipRes;
        this.defBankScanIconRes = bankScanRes;
    }

    /**
     * Read at click time: the expiry image tops EXPIRE dialogs and the safe-code image tops CVV
     * dialogs.
     */
    public void setCreditDialogShowRes(int resExDateImg, int resSafeCodeImg) {
        this.resExDateImg = resExDateImg;
        this.resSafeCodeImg = resSafeCodeImg;
    }

    /**
     * A builder set here stops the click handler from creating its own, and it is reused for every
     * type.
     */
    public void tipDialogBuilder(TipDialogBuilder builder) {
        this.dialogBuilder = builder;
    }

    /**
     * Used only for NAME dialogs and formatted with the service phone.
     */
    public void setNameTipString(@StringRes int id) {
        resNameTipString = id;
    }
}
