package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.intent.BaseIntentParams;

import java.util.HashMap;

/**
 * Opens the mpay screens: each Target is a presenter that MpayActivity hosts. The params object
 * stays in memory here (listeners are not Parcelable); the Intent carries the target and the
 * params' key.
 */
public class Navigator {
    public enum Target {
        RegistrationActivity, MobileLoginActivity, MobileRelatedLoginActivity, Mobile2LoginActivity,
        PayResultActivity, SelectDepositAmountActivity, PermissionActivity, ContentPermissionActivity,
        AccountLoginActivity, BattleNetLoginActivity, MobileLoginPresenter, Mobile2LoginPresenter,
        AlipayPaymentActivity, QrCodePayActivity, EcardDepositActivity,
        ShareLoginActivity
    }

    /**
     * The pages among the targets, opened by name.
     */
    public enum Page {
        MobileLoginActivity, MobileRelatedLoginActivity, Mobile2LoginActivity
    }

    public static class Extra {
        final boolean noAnimation;

        public Extra(boolean noAnimation) {
            this.noAnimation = noAnimation;
        }
    }

    private static final String EXTRA_TARGET = "netease_mpay__target";
    private static final String EXTRA_PARAMS = "netease_mpay__params";
    private static final HashMap<String, Object> kept = new HashMap<>();
    private static int lastKey;

    /**
     * Starts the host activity with the target's presenter; with a request code the presenter's
     * result comes back to the caller's onActivityResult (read it with ActivityResult.from).
     */
    public static void launch(Activity activity, Target target, BaseIntentParams params, Extra extra,
                              Integer requestCode) {
        Intent intent = new Intent(activity, MpayActivity.class)
                .putExtra(EXTRA_TARGET, target.name())
                .putExtra(EXTRA_PARAMS, keep(params));
        if (extra != null && extra.noAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void navigate(Activity activity, Target target, BaseIntentParams params, Extra extra,
                                int requestCode) {
        launch(activity, target, params, extra, requestCode);
    }

    public static void open(Activity activity, Page page, BaseIntentParams params, Extra extra, int requestCode) {
        launch(activity, Target.valueOf(page.name()), params, extra, requestCode);
    }

    public static Target getTarget(Intent intent) {
        String name = intent.getStringExtra(EXTRA_TARGET);
        return name == null ? null : Target.valueOf(name);
    }

    public static synchronized BaseIntentParams getParams(Intent intent) {
        return intent == null ? null : (BaseIntentParams) kept.get(intent.getStringExtra(EXTRA_PARAMS));
    }

    /**
     * Drops the params of a screen that has finished.
     */
    static void release(Intent intent) {
        take(intent.getStringExtra(EXTRA_PARAMS));
    }

    /**
     * Keeps an object for another screen and gives the key to put in its Intent.
     */
    public static synchronized String keep(Object object) {
        if (object == null) {
            return null;
        }
        String key = String.valueOf(++lastKey);
        kept.put(key, object);
        return key;
    }

    public static synchronized Object take(String key) {
        return key == null ? null : kept.remove(key);
    }
}
