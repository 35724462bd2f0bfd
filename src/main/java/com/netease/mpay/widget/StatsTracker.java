/*
 * Wraps the MCountAgent statistics library behind a process-wide tracker and static helpers that
 * build named event maps. start sets the app key and channel that getAgent uses to look up the
 * agent, then initialises and starts it; stop undoes this and drops the singleton. Events sent
 * through trackEvent are dropped until start has run, and the first one starts a transaction;
 * trackApiEntry restarts the transaction for some entry types. A shared basicInfo map holds fields
 * such as game id and user id, and the whole map is handed to the agent after each change.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.netease.mcount.MCountAgent;
import com.netease.mcount.ViewClickListener;
import com.netease.mpay.Logger;
import com.netease.mpay.SdkEnv;
import com.netease.mpay.TrackNameProvider;
import com.netease.mpay.storage.AccountStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsTracker {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built tracker to
     * other threads.
     */
    private static volatile StatsTracker instance;

    //tracker初始化状态,初始化意味着MCountSDK已经调用了init和start
    private boolean initialized = false;
    private String appKey;
    private String channel;

    /**
     * Kept here in full and re-sent to the agent as a whole map after every change.
     */
    private final HashMap<String, Object> basicInfo = new HashMap<String, Object>();

    /**
     * 获取MStat实例
     *
     * @return
     */
    public static StatsTracker getInstance() {
        if (instance == null) {
            synchronized (StatsTracker.class) {
                if (instance == null) {
                    instance = new StatsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 开始初始化MStat环境
     *
     * @param context 当前的Activity或Appliaction的Context
     */
    public void start(final Context context, final String appKey, String daAppId, String appUniqueId, String subAppKey) {
        // Only the first call has an effect; later calls, even with other keys, return here until
        // stop resets the flag.
        if (initialized) {
            return;
        }
        initialized = true;
        // appKey and channel must be set before the first getAgent call below, since they select
        // the agent instance.
        this.appKey = appKey;
        channel = daAppId;

        getAgent().setDebugMode(false);
        getAgent().setAppUniqueId(appUniqueId);
        getAgent().setSubAppKey(subAppKey);
        // Server mode 1 passes 1 to init and every other mode passes 0.
        getAgent().init(context, (1 == SdkEnv.getServerMode() ? 1 : 0), "mcount_mpay.json");
        getAgent().onStart(context);

        getAgent().setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(String pageName, String viewStrTag, Map<String, Object> args) {
                // Click toasts appear only when SdkEnv.showClickToast is set; the context captured
                // here is the one passed to start.
                if (SdkEnv.showClickToast) {
                    Toast.makeText(context, "页面名：" + pageName + ", 点击名：" + viewStrTag, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 在全局范围停止MStat的资源。
     *
     * @param context 当前的Activity或Application的Context
     */
    public void stop(Context context) {
        if (!initialized) {
            return;
        }
        // Clearing instance makes the next getInstance build a fresh tracker with initialized
        // false, an empty basicInfo and a null appKey; callers still holding this object see it as
        // stopped.
        initialized = false;
        getAgent().onStop(context);
        instance = null;
    }

    /**
     * 统计当前用户id
     *
     * @param userId 当前用户的id,`null`时，表示取消
     */
    public synchronized void setUserId(String userId) {
        // A null userId removes the user_id entry instead of storing a null value.
        if (userId != null) {
            putBasicInfo("user_id", userId);
        } else {
            removeBasicInfo("user_id");
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Integer division truncates toward zero: 1500 ms becomes 1 s and -1500 ms becomes -1 s.
     */
    public void setTimeOffset(long timeOffsetMs) {
        getAgent().setTimeOffsetSec(timeOffsetMs / 1000);
    }

    /**
     * Fetches the agent from MCountAgent on every call using the current appKey and channel;
     * before start the key becomes the empty string and the channel is null.
     */
    private MCountAgent getAgent() {
        if (null == appKey) {
            appKey = "";
        }
        return MCountAgent.getInstance(appKey, channel);
    }

    private void putBasicInfo(String key, Object value) {
        basicInfo.put(key, value);
        getAgent().setBasicEventInfoMap(basicInfo);
    }

    private void removeBasicInfo(String key) {
        basicInfo.remove(key);
        getAgent().setBasicEventInfoMap(basicInfo);
    }

    public void trackButtonClick(Context context, String pageName, String buttonName) {
        // An empty page or button name sends nothing; this path does not check initialized.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(buttonName)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String,Object>();
        map.put("page_name", pageName);
        map.put("button_name", buttonName);
        getAgent().logEvent(context, "click", map);
    }

    public void trackPage(Context context, String tag) {
        // Only contexts that implement TrackNameProvider are tracked, using the provider's name as
        // the page and the tag as the button.
        if (context instanceof TrackNameProvider) {
            TrackNameProvider current = (TrackNameProvider) context;
            trackButtonClick(context, current.getTrackName(context), tag);
        }
    }

    public void hookPopupWindow(PopupWindow popupWindow) {
        getAgent().hookPopupWindowViewsClicked(popupWindow);
    }

    public String getTransactionId() {
        // Returns null before start so trackEvent never asks an uninitialised agent for a
        // transaction.
        if (!initialized) {
            return null;
        }
        return getAgent().getCurrentTransactionId();
    }

    public static final class EventKeys {
        /**
         * Each value is the decimal string of its code, for example CODE_9 is "9".
         */
        public static final String CODE_9 = toResultCode(9);

        public static final String CODE_3 = toResultCode(3);
        public static final String CODE_4 = toResultCode(4);
        public static final String CODE_5 = toResultCode(5);
        public static final String CODE_10 = toResultCode(10);
        public static final String CODE_18 = toResultCode(18);
        public static final String CODE_19 = toResultCode(19);
        public static final String CODE_21 = toResultCode(21);
        public static final String CODE_23 = toResultCode(23);
        public static final String CODE_24 = toResultCode(24);
        public static final String CODE_25 = toResultCode(25);
    }

    public void trackEvent(Context context, String eventName, HashMap<String, Object> args) {
        if (!initialized) {
            return;
        }

        // When no transaction is current, one is started so this and later events share it.
        if (getTransactionId() == null) {
            // first event
            getAgent().startTransaction(context);
        }
        getAgent().logEvent(context, eventName, args);
    }

    public void trackErrorRecover(Context context, String gameId, String jfGameId, String loginChannel, String udid, String mainHost, String rulesHost, String deviceId, String userId, String errorData) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // The cv value is a fixed string here, while trackNetworkTest and trackOnlineReport take
        // cv from the caller; this event skips the initialized check and the transaction logic.
        map.put("cv", "a3.21.0");
        map.put("game_id", gameId);
        map.put("jf_game_id", jfGameId);
        map.put("login_channel", loginChannel);
        map.put("udid", udid);
        map.put("main_host", mainHost);
        map.put("rules_host", rulesHost);
        map.put("device_id", deviceId);
        map.put("user_id", userId);
        map.put("error_data", errorData);

        getAgent().logEvent(context, "aas_error_recover", map);
    }

    public void trackNetworkTest(Context context, String gameId, String deviceId, String report, String cv) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("game_id", gameId);
        map.put("device_id", deviceId);
        map.put("report", report);
        map.put("cv", cv);

        getAgent().logEvent(context, "network-test", map);
    }

    public void trackOnlineReport(Context context, String gameId, String deviceId, String userId, String roleId, String hostId,
                  long[][] intervals, String cv) {
        // A null or empty interval array sends no event at all.
        if (intervals == null || intervals.length <= 0) return;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("game_id", gameId);
        map.put("device_id", deviceId);
        map.put("user_id", userId);
        // role_id and host_id are left out of the map when null rather than sent as null.
        if (roleId != null) {
            map.put("role_id", roleId);
        }
        if (hostId != null) {
            map.put("host_id", hostId);
        }
        JSONArray onlineIntervals = new JSONArray();
        for (long[] interval : intervals) {
            // Entries that are null or shorter than two are skipped and any elements past the
            // second are ignored; for example {{100, 200}, {300}} yields
            // [{"start":100,"stop":200}].
            if (interval == null || interval.length < 2) continue;

            JSONObject jsonInterval = new JSONObject();
            try {
                jsonInterval.put("start", interval[0]);
                jsonInterval.put("stop", interval[1]);
                onlineIntervals.put(jsonInterval);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        map.put("online_intervals", onlineIntervals);
        map.put("cv", cv);

        getAgent().logEvent(context, "mpay_online_report", map);
    }

    //<-------------------mcount proxy-------------------
    /**
     * skipButtonName 不记录来源页时，使用null来代替
     */
    public void trackViewClicked(View view, String skipButtonName) {
        getAgent().trackViewClicked(view, skipButtonName);
    }

    public void trackRecyclerViewClicked(RecyclerView recyclerView, List<String> skipButtons) {
        getAgent().trackRecyclerViewClicked(recyclerView, skipButtons);
    }

    public void trackAdapterViewClicked(AdapterView adapterView, List<String> skipButtons) {
        getAgent().trackAdapterViewClicked(adapterView, skipButtons);
    }

    public void logPageSwitch(Context context, String currentPage) {
        getAgent().logPageSwitch(context, currentPage);
    }

    public void setAppUniqueId(String appUniqueId) {
        getAgent().setAppUniqueId(appUniqueId);
    }
    //------------------mcount proxy------------------->

    private void restartTransaction(Context context) {
        // The id is cleared before starting, so a new transaction replaces the old one and
        // trackEvent then finds a current id.
        getAgent().clearCurrentTransactionId();
        getAgent().startTransaction(context);
    }

    public static void trackSimpleEvent(Context context, String eventKey) {
        // Sends a third_app event with a null result and no error or extra data.
        StatsTracker.trackSimple(context, eventKey, null);
    }

    public void setBasicInfo(String appVersion, String gameId, String udid) {
        // The map is cleared first, so a user_id set earlier is dropped until setUserId runs
        // again.
        basicInfo.clear();
        basicInfo.put("app_ver", appVersion);
        basicInfo.put("game_id", gameId);
        basicInfo.put("udid", udid);
        getAgent().setBasicEventInfoMap(basicInfo);
    }

    // >>>>>>>>>event-track>>>>>>>>>>>>>>>>
    public static void trackThirdApp(Context context, final String api, String result, Integer errorCode, String errorMsg) {
        // trackSimple, trackThirdApp and trackWithData all end in trackThirdAppDetail, which sends
        // one third_app event through trackEvent and so is dropped before start.
        trackThirdAppDetail(context, api, result, errorCode, errorMsg, null);
    }

    public static void trackSimple(Context context, final String api, String result) {
        trackThirdApp(context, api, result, null, null);
    }

    public static void trackThirdAppDetail(Context context, final String api, String result, Integer errorCode, String errorMsg, String extradata) {
        // An empty api name sends nothing; null result, error and extradata values are still put
        // into the map.
        if (TextUtils.isEmpty(api)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("app", api);
        map.put("result", result);
        map.put("error_code", errorCode);
        map.put("error_msg", errorMsg);
        map.put("extradata", extradata);
        StatsTracker.getInstance().trackEvent(context, "third_app", map);
    }

    public static String toResultCode(int code){
        // 10001 maps to "more"; every other code becomes its decimal string, for example 24
        // becomes "24".
        if (code != 10001) {
            return String.valueOf(code);
        }
        return "more";
    }

    static private JSONObject toJson(Map<String, Object> fields) {
        JSONObject more = new JSONObject();

        Set<Map.Entry<String, Object>> entries = fields.entrySet();
        for (Map.Entry<String, Object> e : entries) {
            try {
                // Keys are trimmed, so "a" and " a " end on the same JSON key and the entry
                // visited later wins; an entry that JSONObject.put rejects is logged and left out.
                more.put(e.getKey().trim(), e.getValue());
            } catch (JSONException ex) {
                Logger.logException(ex);
            }
        }
        return more;
    }

    public static void trackWithData(Context context, final String api, String result, Map<String, Object> more) {
        String moreJson = null;
        // A null map sends a null extradata field rather than an empty JSON object.
        if (more != null) {
            moreJson = toJson(more).toString();
        }
        trackThirdAppDetail(context, api, result, null, null, moreJson);
    }

    public static void trackOrderStart(Context context, String orderId) {
        final String api = "order_start";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("order_id", orderId);
        StatsTracker.getInstance().trackEvent(context, api, map);
    }

    public static void trackOrderFinish(Context context, String orderId, String resultCode) {
        final String api = "order_finish";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("order_id", orderId);
        map.put("result", resultCode);
        StatsTracker.getInstance().trackEvent(context, api, map);
    }

    public static void trackRegisterStart(Context context) {
        StatsTracker.getInstance().trackEvent(context, "register_start", null);
    }

    public static void trackRegisterFinish(Context context, String resultCode) {
        final String api = "register_finish";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", resultCode);
        StatsTracker.getInstance().trackEvent(context, api, map);
    }

    public static void trackCbgStart(Context context) {
        final String api = "cbg_start";
        StatsTracker.getInstance().trackEvent(context, api, null);
    }

    public static void trackCbgFinish(Context context, String code) {
        final String api = "cbg_finish";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", code);
        StatsTracker.getInstance().trackEvent(context, api, map);
    }

    public static void trackLoginStart(Context context) {
        final String api = "login_start";
        StatsTracker.getInstance().trackEvent(context, api, null);
    }

    public static void trackLoginFinish(Context context, final String gameId, Integer loginType, String resultCode) {
        int accountCount = 0;
        // Any failure reading saved accounts is logged and reported as account_num 0.
        try {
            accountCount = new AccountStore(context, gameId).accounts().read().items.size();
        } catch (Exception e) {
            Logger.logException(e);
        }

        final String api = "login_finish";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", resultCode);
        map.put("login_type", loginType);
        map.put("account_num", accountCount);
        StatsTracker.getInstance().trackEvent(context, api, map);
    }

    public static void trackLoadSkin(Context context, String resultCode, int skinVersion, String loadFrom) {
        final String api = "load_skin";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("result", resultCode);
        // The loadFrom value is sent under the key "code", and the result code under "result".
        map.put("code", loadFrom);
        map.put("version", skinVersion);
        StatsTracker.getInstance().trackEvent(context, api, map);
    }

    public static void trackApiEntry(Context context, String type) {
        // The listed entry points start a new transaction before api_entry is logged, so that
        // event opens it; other types continue the current transaction, or start one through
        // trackEvent if there is none.
        switch (type) {
            case "pay":
            case "externalUserPay":
            case "authenticateUser":
            case "quickAuthenticateUser":
            case "backgroundAuthenticateUser":
            case "backgroundAuthenticateExternalUser":
            case "bindGuestUser":
            case "prepayNeteaseCoin":
            case "showRealnameDialog":
            case "showUserDialog":
                StatsTracker.getInstance().restartTransaction(context);
                break;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        StatsTracker.getInstance().trackEvent(context, "api_entry", map);
    }

    public static void logError(Context context, String log) {
        // Goes straight to the agent from the current singleton, with no initialized check.
        StatsTracker.getInstance().getAgent().logError(context, log);
    }

    public void uploadLog(Context context) {
        getAgent().uploadLog(context);
    }

}
