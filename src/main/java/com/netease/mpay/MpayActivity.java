/*
 * Hosts the mpay screens in one activity. It reads the target from the launching Intent, builds
 * the matching presenter, and forwards lifecycle, permission, configuration, focus and back events
 * to it. The framework handles back only when the presenter declines it. When the activity is
 * finishing, it releases the params that Navigator kept for its Intent.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;

/**
 * The one activity of the mpay screens: it creates the presenter of the target that Navigator
 * started it with and hands it the lifecycle, back and the results of the screens it opens.
 */
public class MpayActivity extends FragmentActivity implements TrackNameProvider {
    /**
     * Null when the Intent carried no target name; getTrackName then returns an empty string.
     */
    private Navigator.Target target;
    /**
     * Set in onCreate; every later callback dereferences it, so none may run before onCreate.
     */
    private BaseActivity<?> presenter;

    /**
     * A null target and any target with no case, such as SelectDepositAmountActivity, fall back to
     * PlainPage. MobileLoginActivity, Mobile2LoginActivity and MobileRelatedLoginActivity all
     * share SmsCodeLoginPresenter.
     */
    private BaseActivity<?> createPresenter(Navigator.Target target) {
        if (target == null) {
            return new PlainPage(this);
        }
        switch (target) {
            case PermissionActivity:
                return new PermissionPresenter(this);
            case ContentPermissionActivity:
                return new ContentPermissionPresenter(this);
            case AccountLoginActivity:
                return new AccountLoginActivity(this);
            case BattleNetLoginActivity:
                return new BattleNetLoginActivity(this);
            case MobileLoginPresenter:
                return new MobileLoginPresenter(this);
            case Mobile2LoginPresenter:
                return new Mobile2LoginPresenter(this);
            case PayResultActivity:
                return new PayResultPage(this);
            case AlipayPaymentActivity:
                return new AlipayPaymentActivity(this);
            case QrCodePayActivity:
                return new QrCodePayPage(this);
            case EcardDepositActivity:
                return new EcardDepositPresenter(this);
            case ShareLoginActivity:
                return new ShareLoginActivity(this);
            case MobileLoginActivity:
            case Mobile2LoginActivity:
            case MobileRelatedLoginActivity:
                return new SmsCodeLoginPresenter(this);
            case RegistrationActivity:
                return new RegistrationPresenter(this);
            default:
                return new PlainPage(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = Navigator.getTarget(getIntent());
        presenter = createPresenter(target);
        // Runs after super.onCreate, so the presenter can set content views on an activity that
        // already exists.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets both the raw Intent and the ActivityResult that ActivityResult.from
        // reads from it.
        presenter.onActivityResult(requestCode, resultCode, data, ActivityResult.from(data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // A presenter returning true consumes back. PermissionPresenter always does, so back never
        // closes that screen.
        if (!presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        presenter.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Params are released only when finishing. An activity destroyed for recreation keeps its
        // key, so the recreated one still finds its params through Navigator.getParams.
        presenter.onDestroy();
        if (isFinishing()) {
            Navigator.release(getIntent());
        }
        super.onDestroy();
    }

    @Override
    public String getTrackName(Context context) {
        return target == null ? "" : target.name();
    }
}
