/*
 * Transparent host for the SMS verification fragment. With a quickPayId it shows the fragment at
 * once. Otherwise it first fetches account info and uses the secure phone number from it. When
 * there is none, it moves to NoSmsCbgActivity if isCbgCombinePay is set, or else fails through the
 * verifySms controller. isFullPage decides whether the fragment fills the content area or is shown
 * through LogicUtil, and also drives back-press handling and the status bar.
 */
package com.netease.epay.sdk.sms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

public class VerifySmsActivity extends SdkActivity {

    /**
     * Read from the intent on every create, including recreation, because layout mode and back
     * handling depend on it.
     */
    private boolean isFullPage = false;
    /**
     * Read only in the account callback; it is set from the intent just before the request and is
     * false when the extra is missing.
     */
    private boolean isCbgCombinePay = true;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            isFullPage = intent.getBooleanExtra("isFullPage", false);
        }
        setContentView(R.layout.epaysdk_actv_transparent);
        // On recreation, fragments already added are restored by the fragment manager, so nothing
        // is requested or added again.
        if (savedInstanceState == null) {
            String uuid = null;
            String mobile = null;
            String tips = null;
            boolean isVoice = false;
            String quickPayId = null;
            if (intent != null) {
                uuid = intent.getStringExtra("uuid");
                tips = intent.getStringExtra("tips");
                isVoice = intent.getBooleanExtra("isVoice", false);
                mobile = intent.getStringExtra("mobile");
                quickPayId = intent.getStringExtra("quickPayId");
                isCbgCombinePay = intent.getBooleanExtra("isCbgCombinePay", false);
            }
            // A quick-pay flow supplies its own mobile and skips the account lookup.
            if (!TextUtils.isEmpty(quickPayId)) {
                showSmsFragment(mobile, uuid, tips, isVoice, quickPayId);
            } else {
                final String finalUuid = uuid;
                final String finalTips = tips;
                final boolean finalIsVoice = isVoice;
                HttpClient.startRequest("get_account_info.htm", new JsonBuilder().build(), false, this, new NetCallback<AccountInfoDto>() {
                    @Override
                    public void success(FragmentActivity fragmentActivity, AccountInfoDto dto) {
                        handleAccountInfo(fragmentActivity, dto);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
                        if (controller != null) {
                            controller.deal(new BaseEvent(response.retcode, response.retdesc, VerifySmsActivity.this));

                        }
                        return true;
                    }

                    public void handleAccountInfo(FragmentActivity fragmentActivity, AccountInfoDto dto) {
                        if ((dto == null) || TextUtils.isEmpty(dto.getMobile())) {
                            // 没有安全手机号
                            if (isCbgCombinePay) {
                                // NoSmsCbgActivity takes over with the same uuid, and this
                                // activity finishes without reporting to the controller.
                                NoSmsCbgActivity.start(VerifySmsActivity.this, finalUuid);
                                VerifySmsActivity.this.finish();
                            } else {
                                VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
                                if (controller != null) {
                                    // Reported as bad server data with the no-safe-phone message;
                                    // the event carries this activity, so the controller finishes
                                    // it.
                                    controller.deal(new BaseEvent(ErrorCode.FAIL_SERVER_DATA_CODE, getString(R.string.epaysdk_failed_no_safe_phone), VerifySmsActivity.this));
                                } else {
                                    // Without a controller, the SDK exits with the generic SDK
                                    // error instead.
                                    SdkExitKeeper.callExitFailed(ErrorCode.FAIL_SDK_ERROR_CODE, ErrorCode.FAIL_SDK_ERROR_DESC);
                                }
                            }
                        } else {
                            // The account's mobile replaces any mobile from the intent, and
                            // quickPayId is null on this path.
                            showSmsFragment(dto.getMobile(), finalUuid, finalTips, finalIsVoice, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only full-page mode adds handling here; in the transparent mode, only the default back
        // behavior runs.
        if (isFullPage) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            // The fragment's own back listener runs when the SMS fragment sits in the content
            // area; otherwise the flow is aborted as a user abort that carries this activity.
            if (fragment instanceof SmsVerifyFragment) {
                ((SmsVerifyFragment) fragment).backListener.onClick(null);
            } else {
                VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this));
                } else {
                    ExitUtil.failCallback(ErrorCode.CUSTOM_CODE.USER_ABORT.code, ErrorCode.CUSTOM_CODE.USER_ABORT.msg);
                }
            }
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // The status bar is transparent only outside full-page mode.
        return !isFullPage;
    }

    private void showSmsFragment(String mobile, String uuid, String tips, boolean isVoice, String quickPayId) {
        // The account request may return after the activity is destroyed, or after its state is
        // saved in the background; the fragment is then committed allowing state loss.
        if (isDestroyed()) {
            return;
        }
        // Full page adds the fragment to android.R.id.content, which is where onBackPressed looks
        // for it.
        if (isFullPage) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    SmsVerifyFragment.newInstance(isFullPage, mobile, uuid, tips, isVoice, quickPayId)).commitAllowingStateLoss();
        } else {
            LogicUtil.showFragmentInActivity(SmsVerifyFragment.newInstance(isFullPage, mobile, uuid, tips, isVoice, quickPayId), this);
        }
    }
}
