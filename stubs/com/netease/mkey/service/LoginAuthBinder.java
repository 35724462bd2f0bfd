// Stand-in for the login service that the authenticator apps (com.netease.gl, com.netease.mkey) bind out: those
// are other apps. It approves (code 0, info = urs) a request "mkey://login?urs=&pid=&uuid=&sign=" whose fields
// are all given and whose pid is the caller's id, and refuses any other (code 9).
package com.netease.mkey.service;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.netease.epmkey.LoginAuthService;
import com.netease.epmkey.LoginAuthServiceCallback;

public class LoginAuthBinder extends LoginAuthService.LoginAuthStub {

    @Override
    public void uploadOtp(String data, LoginAuthServiceCallback callback) throws RemoteException {
        Uri uri = Uri.parse(data);
        String urs = uri.getQueryParameter("urs");
        boolean approved = "mkey".equals(uri.getScheme()) && !TextUtils.isEmpty(urs)
                && !TextUtils.isEmpty(uri.getQueryParameter("uuid")) && !TextUtils.isEmpty(uri.getQueryParameter("sign"))
                && callback.getId() != null && callback.getId().equals(uri.getQueryParameter("pid"));
        callback.onResult(approved ? 0 : 9, approved ? urs : "login request refused");
    }
}
