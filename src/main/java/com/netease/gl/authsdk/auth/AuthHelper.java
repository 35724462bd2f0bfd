package com.netease.gl.authsdk.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.netease.epmkey.LoginAuthService;
import com.netease.epmkey.LoginAuthServiceCallback;
import com.netease.gl.authsdk.exception.AuthException;

import java.util.ArrayList;
import java.util.List;

/**
 * 将军令授权调用工具类
 */
public class AuthHelper {

    /**
     * Optional display data for the login request; buildIntent copies each field into an intent
     * extra with a snake_case key such as op or op_target_title, including fields that are null.
     */
    public static class Extra {
        public String op;
        public String opTargetTitle;
        public String opTargetSubtitle;
        public String opTargetTitleRemark;
        public String opHighlight;
        public String opImgUrl;
    }

    /**
     * What-code of the message that onResult posts and that the handler checks before dispatching
     * a result.
     */
    private static final int MSG_SEND_RESULT = 0;

    /**
     * These statics hold the state of the one background binding in progress; callServiceOrderly
     * sets all of them before binding, and the handler clears them when a result arrives.
     */
    private static Context sContext;
    private static Handler sHandler;
    private static ServiceConnection sServiceConnection;
    private static LoginAuthService sIRemoteService;
    private static LoginAuthServiceCallback sServiceCallback;

    /**
     * Builds an explicit intent for one key app component, with the login parameters in its data
     * URI; the class name passed in decides whether it targets an activity or a service.
     */
    private static Intent buildIntent(String targetPackage, String targetClass, String urs, String pid, String uuid, String sign,
                                      Extra extra) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(buildQueryString(urs, pid, uuid, sign));
        intent.setData(uri);
        // A null Extra leaves the intent without extras, which is how loginInBackground calls it.
        if(extra != null){
            intent.putExtra("op" , extra.op);
            intent.putExtra("op_target_title", extra.opTargetTitle);
            intent.putExtra("op_target_subtitle", extra.opTargetSubtitle);
            intent.putExtra("op_target_title_remark", extra.opTargetTitleRemark);
            intent.putExtra("op_highlight", extra.opHighlight);
            intent.putExtra("op_img_url", extra.opImgUrl);
        }
        ComponentName cn = new ComponentName(targetPackage, targetClass);
        intent.setComponent(cn);

        return intent;
    }

    private static String buildQueryString(String urs, String pid, String uuid, String sign) {
        StringBuilder loginData = new StringBuilder();
        loginData.append("mkey://login");
        loginData.append("?");
        loginData.append("urs").append('=').append(urs).append('&');
        loginData.append("pid").append('=').append(pid).append('&');
        loginData.append("uuid").append('=').append(uuid).append('&');
        loginData.append("sign").append('=').append(sign);
        return loginData.toString();
    }

    /**
     * Tries the manager's current target and, on each failure, calls itself again for the next one
     * until the manager reports completion; success or cancel ends the chain. After a version
     * check it builds the handler, connection and callback and binds, and the result arrives later
     * through onResult and the handler. The Handler uses the calling thread's Looper, so this must
     * run on a thread that has one; otherwise the constructor throws and the attempt ends as code
     * 9.
     */
    @SuppressLint("HandlerLeak")
    private static synchronized void callServiceOrderly(final Context context, final CallbackManager manager, final String data, final String pid) {

        try {
            // checkVersion is also false for a package that is not installed, because its version
            // code then reads as 0 against a minimum of 6500 for gl or 40 for mkey.
            boolean isLow = !checkVersion(context, manager.getTargetIntent());
            if (isLow) {
                String errorMessage = getKeyAppName(manager.getTargetIntent())
                        + "\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5148\u5347\u7ea7";
                // manager.onError advances the index; the next target is tried in turn.
                manager.onError(6, errorMessage);
                if(!manager.isCompleted()) {
                    callServiceOrderly(context, manager, data, pid);
                }
                return;
            }

            // The application context keeps the binding independent of the caller's Activity, and
            // it is the context the handler later unbinds from.
            sContext = context.getApplicationContext();
            sHandler = new Handler() {
                @Override
                public final void handleMessage(Message msg) {
                    // Unbinds and clears every static before dispatching, so that a recursive
                    // callServiceOrderly for the next target installs fresh state instead of
                    // meeting the finished binding; unbind errors are only logged.
                    synchronized (this) {
                        try {
                            sContext.unbindService(sServiceConnection);
                        } catch(Exception e) {
                            e.printStackTrace();
                        } finally {
                            sServiceConnection = null;
                            sIRemoteService = null;
                            sContext = null;
                            sServiceCallback = null;
                        }
                    }
                    if(msg.what == MSG_SEND_RESULT) {
                        final int code = msg.getData().getInt("code");
                        final String info = msg.getData().getString("info");
                        // Code 0 means success and 8 means cancel, as in onActivityResult; any
                        // other code is this target's failure.
                        if (code == 0) {
                            manager.onSuccess();
                        } else if (code == 8) {
                            manager.onCancel();
                        } else {
                            manager.onError(code, info);
                            // 当前目标失败后尝试下一个目标
                            if(!manager.isCompleted()) {
                                callServiceOrderly(context, manager, data, pid);
                            }
                        }
                    }
                }
            };
            sServiceConnection = new ServiceConnection() {
                @Override
                public final void onServiceConnected(ComponentName name, IBinder service) {
                    // The OTP string and the callback that will later receive onResult go to the
                    // service in one call.
                    sIRemoteService = LoginAuthService.LoginAuthStub.asInterface(service);
                    try {
                        // A failed uploadOtp is answered as this target's failure, so the
                        // connection is released and the next target is tried.
                        sIRemoteService.uploadOtp(data, sServiceCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        failUpload(9, "\u672a\u77e5\u9519\u8bef");
                    } catch(SecurityException ex) {
                        ex.printStackTrace();
                        failUpload(4, "\u8c03\u7528\u5c06\u519b\u4ee4\u670d\u52a1\u5931\u8d25,\u8bf7\u68c0\u67e5\u6743\u9650\u8bbe\u7f6e");
                    }
                }

                // Nothing happens on disconnect; after a successful bind the handler's unbind is
                // the only place the connection is released.
                @Override
                public final void onServiceDisconnected(ComponentName name) {

                }
            };
            sServiceCallback = new LoginAuthServiceCallback.LoginAuthCallbackStub() {

                // Returns the pid this attempt was started with, so the remote side can read it
                // through the callback.
                @Override
                public final String getId() {
                    return pid;
                }

                // Invoked by the remote service or by failUpload; it only packs code and info into
                // a message, so every outcome is handled on the handler's thread in the same order
                // of steps.
                @Override
                public final void onResult(int code, String info) {
                    Message msg = Message.obtain(sHandler, MSG_SEND_RESULT);
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("info", info);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            };
            // A false return counts as a failure for this target: the connection is released and
            // the next one is tried.
            boolean result = sContext.bindService(manager.getTargetIntent(), sServiceConnection, Context.BIND_AUTO_CREATE);
            if(!result) {
                try {
                    // Android expects unbindService even after bindService returns false; if the
                    // connection was never registered the call throws, and that is only logged.
                    sContext.unbindService(sServiceConnection);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                manager.onError(4,
                        "\u8c03\u7528\u5c06\u519b\u4ee4\u670d\u52a1\u5931\u8d25,\u8bf7\u68c0\u67e5\u6743\u9650\u8bbe\u7f6e");
                if(!manager.isCompleted()) {
                    callServiceOrderly(context, manager, data, pid);
                }
            }
        } catch (SecurityException e) {
            manager.onError(4,
                    "\u8c03\u7528\u5c06\u519b\u4ee4\u670d\u52a1\u5931\u8d25,\u8bf7\u68c0\u67e5\u6743\u9650\u8bbe\u7f6e");
        } catch (Exception e) {
            manager.onError(9, "\u672a\u77e5\u9519\u8bef");
        }

    }

    /**
     * Answers a failed uploadOtp through the service callback, as the remote side would.
     */
    private static void failUpload(int code, String info) {
        // Calls the local stub directly, so the failure takes the same message-and-handler route
        // as a remote result and the connection is unbound before the next target.
        try {
            sServiceCallback.onResult(code, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a missing intent or component. Only the two key packages have minimums;
     * any other package passes with a minimum of 0. E.g. gl at versionCode 6400 gives 6400 >=
     * 6500, false, so callServiceOrderly reports code 6 for it.
     */
    private static boolean checkVersion(Context context, Intent targetIntent) {
        if (targetIntent == null || targetIntent.getComponent() == null) {
            return false;
        }
        String pkg = targetIntent.getComponent().getPackageName();
        int minVersionCode = 0;
        if("com.netease.gl".equals(pkg)) {
            minVersionCode = 6500;
        } else if("com.netease.mkey".equals(pkg)) {
            minVersionCode = 40;
        }
        return getPackageVersionCode(pkg, context.getPackageManager()) >= minVersionCode;
    }

    /**
     * If only one key app is installed, type is ignored and that app is used; if both are, type 1
     * gives gl, 2 gives mkey, 3 gives gl then mkey (the order callServiceOrderly tries them), 4
     * gives gl, and any other type an empty list. Throws AuthException with code 5 when neither is
     * installed. invisible selects the service classes used for binding instead of the activity
     * classes.
     */
    private static List<Intent> getIntents(Context context, String urs, String pid, String uuid, String sign,
                                          Extra extra,int type, boolean invisible) {
        List<Intent> list = new ArrayList<Intent>();
        String glClassName = invisible ? "com.netease.mkey.auth.LoginAuthService" : "com.netease.mkey.auth.LoginAuthActivity";
        String mkeyClassName = invisible ? "com.netease.mkey.service.LoginAuthService" : "com.netease.mkey.activity.LoginAuthActivity";

        //校验包是否安装
        boolean isInstalledGl = false;
        boolean isInstalledMkey = false;
        PackageManager pm = context.getPackageManager();
        isInstalledGl = isPackageInstalled("com.netease.gl", pm);
        isInstalledMkey = isPackageInstalled("com.netease.mkey", pm);
        if((!isInstalledGl) && (!isInstalledMkey)) {
            //两个app都没安装
            throw new AuthException(5,
                    "\u7f51\u6613\u5927\u795e\u548c\u624b\u673a\u5c06\u519b\u4ee4\u90fd\u6ca1\u6709\u5b89\u88c5");
        } else if(isInstalledGl && (!isInstalledMkey)) {
            //仅安装gl
            list.add(buildIntent("com.netease.gl", glClassName, urs, pid, uuid, sign, extra));
        } else if(!isInstalledGl) {
            //仅安装mkey
            list.add(buildIntent("com.netease.mkey", mkeyClassName, urs, pid, uuid, sign, extra));
        } else {
            //都安装了
            if(1 == type || 3 == type) {
                list.add(buildIntent("com.netease.gl", glClassName, urs, pid, uuid, sign, extra));
            }
            if(2 == type || 3 == type) {
                list.add(buildIntent("com.netease.mkey", mkeyClassName, urs, pid, uuid, sign, extra));
            }
            // For type 4 the two checks above add nothing, so the list is empty here and gl is
            // chosen.
            if (4 == type && list.isEmpty()) {
                list.add(buildIntent("com.netease.gl", glClassName, urs, pid, uuid, sign, extra));
            }
        }

        return list;
    }

    /**
     * 这个方法只针对上面的intent，不要用于不是相关的intent
     */
    public static String getKeyAppName(Intent intent) {
        // Returns a fixed name string for the gl or mkey target, which callers put in front of
        // their version error message; a null intent, one without a component or any other package
        // gives an empty string.
        String name = "";
        if(intent != null && intent.getComponent() != null) {
            String pkg = intent.getComponent().getPackageName();
            if("com.netease.gl".equals(pkg)) {
                name = "\u7f51\u6613\u5927\u795e";
            } else if("com.netease.mkey".equals(pkg)) {
                name = "\u624b\u673a\u5c06\u519b\u4ee4";
            }
        }
        return name;
    }

    /**
     * A package that is not installed reads as 0, which checkVersion treats as below any nonzero
     * minimum.
     */
    private static int getPackageVersionCode(String pkg, PackageManager pm) {
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(pkg, 0).versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * Installed means getPackageInfo succeeds; only NameNotFoundException counts as absent.
     */
    private static boolean isPackageInstalled(String pkg, PackageManager pm) {
        boolean result = true;
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } catch(PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * 在silence模式中是否有错误是值得忽略的错误
     */
    public static boolean isSilence(List<ErrorResult> errorResults) {
        // True as soon as any non-null entry carries the silence flag; a null or empty list gives
        // false. CallbackManager marks all its entries silent, while AuthHelper.onError marks them
        // silent only in the background path.
        if(errorResults != null) {
            for(ErrorResult err : errorResults) {
                if(err != null && err.isSilence()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在onActivityResult中处理结果
     */
    public static void login(Activity context, Intent data, AuthCallback callback) {
        // 4097 is the request code onActivityResult checks, so the result of this call must be
        // passed there. A missing target activity is reported as code 6, the code also used when
        // checkVersion fails; any other failure as code 9.
        try {
            context.startActivityForResult(data, 4097);
        } catch (ActivityNotFoundException e) {
            String targetName = getKeyAppName(data);
            String errorMessage = targetName + "\u7248\u672c\u592a\u4f4e,\u8bf7\u5148\u5347\u7ea7";
            onError(callback, 6, errorMessage, false);
        } catch(Exception e) {
            onError(callback, 9, "\u672a\u77e5\u9519\u8bef", false);
        }
    }

    /**
     * 生成可用的将军令Intent列表，通过callback的onChoose返回
     *
     * @param callback 回调接口
     */
    public static void login(Activity context, String urs, String pid, String uuid, String sign, int type, AuthCallback callback) {
        // Same as the overload below, with no Extra.
        login(context, urs, pid, uuid, sign, null, type, callback);
    }

    /**
     * 生成可用的将军令Intent列表，通过callback的onChoose返回
     *
     * @param callback 回调接口
     */
    public static void login(Activity context, String urs, String pid, String uuid, String sign,
                             Extra extra, int type, AuthCallback callback) {

        // The caller receives the activity intents through onChoose and picks one for
        // login(Activity, Intent). Errors reach the callback with silence false; with a null
        // callback nothing is reported.
        try {
            List<Intent> data = getIntents(context, urs, pid, uuid, sign, extra, type, false);
            if(data != null && callback != null) {
                callback.onChoose(data);
            }
        } catch(AuthException e) {
            onError(callback, e.getErrorCode(), e.getMessage(), false);
        } catch(Exception e) {
            onError(callback, 9, "\u672a\u77e5\u9519\u8bef", false);
        }
    }

    /**
     * Reports a single error directly, outside any CallbackManager, by matching the callback type
     * in this order: the clear variant gets one ErrorResult with a null intent, the orderly
     * variant one code/message pair, the default variant the code and message. A callback of any
     * other type receives nothing.
     */
    private static void onError(AuthCallback callback, int code, String message, boolean silence) {
        if(callback != null) {
                if (callback instanceof AuthOrderlyClearCallback) {
                    List<ErrorResult> results = new ArrayList<ErrorResult>();
                    results.add(new ErrorResult(null, code, message, silence));
                    ((AuthOrderlyClearCallback) callback).onError(results);
                } else if ( callback instanceof AuthOrderlyCallback) {
                    List<Pair<Integer, String>> errors = new ArrayList<Pair<Integer, String>>();
                    errors.add(new Pair<Integer, String>(code, message));
                    ((AuthOrderlyCallback) callback).onError(errors);
                } else if (callback instanceof AuthDefaultCallback) {
                    ((AuthDefaultCallback) callback).onError(code, message);
                }
        }
    }

    /**
     * 在后台依次绑定将军令服务进行验证，结果通过callback返回
     *
     * @param context  任意的Context对象都可以
     * @param callback 回调接口
     */
    public static void loginInBackground(Context context, String urs, String pid, String uuid, String sign,
                                         int type,
                                         AuthCallback callback) {
        // The service intents are tried in order through callServiceOrderly, with the query string
        // as OTP data. If getIntents throws, the error goes to the callback marked silent, and no
        // binding starts because data stays null.
        List<Intent> data = null;
        try {
            data = getIntents(context, urs, pid, uuid, sign, null, type, true);
        } catch(AuthException e) {
            onError(callback, e.getErrorCode(), e.getMessage(), true);
        } catch(Exception e) {
            onError(callback, 9, "\u672a\u77e5\u9519\u8bef", true);
        }
        if(data != null) {
            CallbackManager manager = new CallbackManager(callback, data);
            String otpData = buildQueryString(urs, pid, uuid, sign);
            callServiceOrderly(context, manager, otpData, pid);
        }
    }

    /**
     * 在Activity Result里，处理结果
     *
     * @param requestCode  请求时的request code
     * @param resultCode   唤起的app或interface返回的结果
     * @param data         返回结果的intent
     * @return 如果结果是将军令的结果，返回true，否则false
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, AuthCallback callback) {
        // Acts only on request code 4097 with a non-null callback, and only when the result
        // carries an info string and a salt equal to the fixed value; otherwise it returns false
        // without calling the callback.
        if (requestCode == 4097 && callback != null) {
            if (data == null) {
                return false;
            }
            String info = data.getStringExtra("info");
            if (info == null) {
                return false;
            }
            String salt = data.getStringExtra("salt");
            if (salt == null || !salt.equals("2wrn1psHkPDK6YZ8Ft7Ovg5EZ9HlRRmy")) {
                return false;
            }
            // A missing code reads as -1 and is reported through onError like any other failure
            // code.
            int code = data.getIntExtra("code", -1);
            if (code == 0) {
                callback.onSuccess();
            } else if(code == 8) {
                callback.onCancel();
            } else {
                onError(callback, code, info, false);
            }
            return true;
        }
        return false;
    }
}
