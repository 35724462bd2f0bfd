package com.netease.epay.sdk.psw.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The ways the user may prove identity to reset the password ("FACE_DETECT" first means face comes
 * first), and the account state.
 */
@Keep
public class PwdVerifyMethod {
    public String userState;
    public List<String> resultList;
}
