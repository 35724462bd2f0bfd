/*
 * Gathers download and network diagnostics for one download session in a single shared object and
 * turns them into JSON text for reporting. Callers fill the public fields and concurrent maps.
 * toString then builds the full report: it reshapes host-style keys into short report keys, sums
 * download sizes and times per address and per ISP, and derives speeds, a transfer count and a
 * completion rate. getBaseInfo builds only the session, device and network fields. Both builders
 * share the isInProcess flag, so a call made while one is building returns an empty object; clear
 * drops the shared instance so the next getInstance starts from default values.
 */
package com.netease.download.reporter;

import android.text.TextUtils;

import com.netease.download.downloader.DownloadInitInfo;
import com.netease.download.util.LogUtil;
import com.netease.ntunisdk.base.ReplacebyPatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo {

    private static final String TAG = "ReportInfo";
    /**
     * Shared by toString and getBaseInfo: each sets it before building and clears it afterwards. A
     * call that finds it already set skips the build and returns the text of an empty JSON object,
     * "{}".
     */
    private boolean isInProcess = false;
    /**
     * Created lazily by getInstance and set back to null by clear, after which the next
     * getInstance call makes a fresh object with every field at its default.
     */
    private static ReportInfo sReportInfo = null;
    public String mSessionid = null; //前端标识错误会话
    public String mDownloadid = null; //下载id
    public String mUdid = null; //用户的udid
    public String mOsName = null; //用户的OS名
    public String mOsVer = null; //用户的OS版本
    public String mUdtVer = null; //udt版本号
    public String mGameCode = null; //游戏标识
    public String mTimeZone = null; //时区信息
    public String mAreaZone = null; //地区信息
    public String mNetWork = null; //网络运营商|网络类型
    public String mNetworkIsp = null; 
    public int mNetworkSignal; //信号强度
    public String mCliIp = null; //外网ip
    public String mCliGateway = null; //汇聚节点ip
    public String mCliDns = null; //用户的dns配置
    /**
     * Both builders report 1 only when this is exactly "correct"; null, empty or any other text is
     * reported as 0.
     */
    public String mCliDnscheck = null; //dns检测
    /**
     * -1 means "not measured": both builders leave out the RTT and loss keys while these fields
     * still hold -1.
     */
    public int mLocalGwRtt = -1; //本地网关的rtt
    public int mLocalGwLoss = -1; //本地网关的丢包率
    public int mNetworkSwitch = 0; //是否有网络切换 0: 没有，1：有
    public String mMobileType = null; //卡类型
    /**
     * Read only by getBaseInfo; toString reports the total from DownloadInitInfo instead.
     */
    public long mTotalSize = 0; // 分发文件总大小

    public int mLogTest = 0; //是否和测试后台相同  0：正式环境  1：测试环境

    /**
     * Keys are host-like strings. toString shortens a dotted key to its second dot-or-dash part,
     * or to the second and third parts joined by "_" when a dash is present, and keeps dotless
     * keys whole.
     */
    public volatile ConcurrentHashMap<String, Long> mDnsTime = new ConcurrentHashMap<String, Long>(); //本地dns解析耗时  (测试ip:耗时)
    public int mHttpDns = 0; //是否使用httpdns
    public volatile ConcurrentHashMap<String, Long> mHttpdnsTime = new ConcurrentHashMap<String, Long>(); //httpdns耗时（测试ip：耗时）
    /**
     * Each key maps to a list of addresses. toString writes one top-level array per key, and
     * getChannel searches these lists before mHttpdnsIps.
     */
    public volatile ConcurrentHashMap<String, ArrayList<String>> mSvrIps = new ConcurrentHashMap<String, ArrayList<String>>(); //svr 测试成功的最快ip列表（默认的）
    public volatile ConcurrentHashMap<String, ArrayList<String>> mHttpdnsIps = new ConcurrentHashMap<String, ArrayList<String>>(); //httpdns 测试成功的最快ip列表
    public volatile ArrayList<String> mUpdateSvrIps = new ArrayList<String>(); //更新svr列表
    public int mLvsip = 0;
    public volatile ArrayList<String> mLvsipIps = new ArrayList<String>();

    public volatile ConcurrentHashMap<String, Integer> mAbnormalRetnum = new ConcurrentHashMap<String, Integer>(); //异常号总数  (ip:个数)
    /**
     * Keys take the form "code!name". toString groups the lists by the part before the "!" and
     * drops keys that have no "!".
     */
    public volatile ConcurrentHashMap<String, ArrayList<String>> mRetcodeFiles = new ConcurrentHashMap<String, ArrayList<String>>(); //retcode中认为异常retcode的文件名ConcurrentHashMap<String主键, ArrayList<String>>

    public volatile ConcurrentHashMap<String, Integer> mErrcodeNum = new ConcurrentHashMap<String, Integer>();//所有网络错误统计
    /**
     * toString removes duplicates from each list before writing it, so a repeated file name is
     * reported once and list order is not kept.
     */
    public volatile ConcurrentHashMap<String, ArrayList<String>> mErrcodeFiles = new ConcurrentHashMap<String, ArrayList<String>>(); //rtm_stat中自己处理的异常retcode的文件名

    public int mIpRemoved = 0; //是否有移除ip (0：没有 1：有)

    public volatile ConcurrentHashMap<String, ArrayList<String>> mSlowIps = new ConcurrentHashMap<String, ArrayList<String>>(); //被标注slow的ip
    public volatile ConcurrentHashMap<String, ArrayList<String>> mErrorIps = new ConcurrentHashMap<String, ArrayList<String>>(); //被标注error的ip


    /**
     * Keys are "!"-separated with at least three parts: the second is an address and the fourth,
     * when present, an ISP name. Entries with fewer parts are left out of every size total.
     */
    public volatile ConcurrentHashMap<String, Long> mDlSize = new ConcurrentHashMap<String, Long>(); //下载量 (ip和isp：size)
    /**
     * Keys in the same "!" form are summed per address; other keys are reshaped like the DNS keys
     * or kept whole.
     */
    public volatile ConcurrentHashMap<String, Long> mDlTime = new ConcurrentHashMap<String, Long>(); //下载时间 (ip：time)
    public volatile ConcurrentHashMap<String, Double> mDlSpeed = new ConcurrentHashMap<String, Double>(); //下载总速度 (ip：size)
    public volatile ConcurrentHashMap<String, Long> mDlSpeedLinkAvg = new ConcurrentHashMap<String, Long>(); //按照运营商下载总速度 (isp:size)
    /**
     * toString reads the total, validate and finish entries to derive the transfer count and the
     * completion rate; a missing entry counts as 0.
     */
    public volatile ConcurrentHashMap<String, Integer> mFileNum = new ConcurrentHashMap<String, Integer>(); //文件和成功校验的文件数量(finish:3,validate:3,total:3)
    /**
     * Written by toString whenever the file total is non-zero, so it holds the last completion
     * percentage computed.
     */
    public int mCompleteRate = 0;

    public int mStatus = -1; //任务的下载情况  0:下载成功；1：部分下载；2：下载失败；-1 任务还在初始化

    /**
     * Merged into the detect-data object after its push time, so an entry stored under the
     * push-time key replaces that time.
     */
    public volatile ConcurrentHashMap<String, String> mDetectData = new ConcurrentHashMap<String, String>();

    public String mMacAddr = "";
    public String mAppChannel = "";
    public String mCpuModel = "";
    public String mCpuClockspeed = "";
    public String mImei = "";
    public String mTransid = "";
    public String mUnisdkVer = "";
    public String mUniChannelVer = "";

    private ReportInfo() {

    }

    /**
     * Lazily creates the one shared instance; every caller gets the same object until clear drops
     * it.
     */
    public static ReportInfo getInstance() {
        if (sReportInfo == null) {
            sReportInfo = new ReportInfo();
        }
        return sReportInfo;
    }

    /**
     * Pairs a file URL with a JSON array of addresses; toString renders both as "Url=..., Ip=...",
     * with the array in JSON form.
     */
    public static class FaildFileInfoUnit {
        public String mUrl;
        public JSONArray mIp;

        public FaildFileInfoUnit(String url, JSONArray ip) {
            mUrl = url;
            mIp = ip;
        }

        public String toString() {
            return "Url=" + mUrl + ", Ip=" + mIp.toString();
        }
    }

    /**
     * Builds the full report from every field and map, or returns "{}" while another build holds
     * isInProcess. A JSONException stops the build and is logged, but the keys already put are
     * still returned, because the return sits outside the try.
     */
    public String toString() {
        JSONObject jsonobject = new JSONObject();

        if (!isInProcess) {
            isInProcess = true;
            try {

                jsonobject.put(KeyConst.KEY_SESSIONID, mSessionid);
                jsonobject.put(KeyConst.KEY_DOWNLOADID, mDownloadid);
                jsonobject.put(KeyConst.KEY_UDID, mUdid);
                jsonobject.put(KeyConst.KEY_OS_NAME, mOsName);
                jsonobject.put(KeyConst.KEY_OS_VER, mOsVer);
                jsonobject.put(KeyConst.KEY_UDT_VER, mUdtVer);
                jsonobject.put(KeyConst.KEY_GAMECODE, mGameCode);
                // Reduces an offset such as "GMT+08:00" to its hour: splitting on "+" or ":" gives
                // ["GMT", "08", "00"], the middle part parses to 8, and "+8" is written. A middle
                // part that is not a number leaves the hour at 100, giving "+100". Text without
                // both "+" and ":", such as a negative offset, is written unchanged.
                if (mTimeZone != null && mTimeZone.contains("+") && mTimeZone.contains(":")) {
                    String[] timezone = mTimeZone.split("\\+|\\:");
                    if (timezone != null && timezone.length > 2) {
                        int timezone_hour = 100;
                        try {
                            timezone_hour = Integer.parseInt(timezone[1]);
                        } catch (Exception e) {}
                        jsonobject.put(KeyConst.KEY_TIMEZONE, "+" + timezone_hour);
                    } else {
                        jsonobject.put(KeyConst.KEY_TIMEZONE, mTimeZone);
                    }
                } else {
                    jsonobject.put(KeyConst.KEY_TIMEZONE, mTimeZone);
                }
                jsonobject.put(KeyConst.KEY_AREAZONE, mAreaZone);
                jsonobject.put(KeyConst.KEY_NETWORK, mNetWork);
                jsonobject.put(KeyConst.KEY_NETWORK_ISP, mNetworkIsp);
                jsonobject.put(KeyConst.KEY_NETWORK_SIGNAL, mNetworkSignal);
                jsonobject.put(KeyConst.KEY_CLI_IP, mCliIp);
                jsonobject.put(KeyConst.KEY_CLI_GATEWAY, mCliGateway);
                jsonobject.put(KeyConst.KEY_CLI_DNS, mCliDns);
                if (!TextUtils.isEmpty(mCliDnscheck) && "correct".equals(mCliDnscheck)) {
                    jsonobject.put(KeyConst.KEY_CLI_DNSCHECK, 1);
                } else {
                    jsonobject.put(KeyConst.KEY_CLI_DNSCHECK, 0);
                }
                if (-1 != mLocalGwRtt) { 
                    jsonobject.put(KeyConst.KEY_LOCALGW_RTT, mLocalGwRtt);
                }
                if (-1 != mLocalGwLoss) { 
                    jsonobject.put(KeyConst.KEY_LOCALGW_LOSS, mLocalGwLoss);
                }
                jsonobject.put(KeyConst.KEY_NETWORK_SWITCH, mNetworkSwitch);
                jsonobject.put(KeyConst.KEY_MOBILE_TYPE, mMobileType);
                // Reads the total from DownloadInitInfo at build time rather than from mTotalSize,
                // which only getBaseInfo uses.
                jsonobject.put(KeyConst.KEY_TOTAL_SIZE, DownloadInitInfo.getInstances().getAllSize()); // 分发文件总大小
                jsonobject.put(KeyConst.KEY_STATUS, mStatus);

                jsonobject.put(KeyConst.KEY_LOG_TEST, mLogTest);

                // 各段共用的键名，未匹配时沿用上一次的值
                String reportKey = null;

                //dns解析相关
                {
                    JSONObject dns_object = new JSONObject();
                    for (String ip : mDnsTime.keySet()) {
                                            
                        // Worked example: "p.line-a.q" has a dash, splits on "." and "-" into
                        // ["p", "line", "a", "q"], and is reported as "line_a". "p.line.q" is
                        // reported as "line". A key with no dot goes in whole.
                        if (ip.contains(".")) {
                            String[] DNSKey = ip.split("\\.|\\-");

                            if (ip.contains("-")) {

                                if (DNSKey != null && DNSKey.length > 2) {
                                    reportKey = DNSKey[1] + "_" + DNSKey[2];
                                }
                            } else {

                                if (DNSKey != null && DNSKey.length > 1) {
                                    reportKey = DNSKey[1];
                                }

                            }
                            // Two keys that shorten to the same name land on one entry here, and
                            // the key iterated later replaces the earlier time.
                            dns_object.put(reportKey, mDnsTime.get(ip));
                            
                        }else{
                            dns_object.put(ip, mDnsTime.get(ip));
                        }
                    }
                    jsonobject.put(KeyConst.KEY_DNS_TIME, dns_object);
                }
                //httpdns解析相关
                {
                    //是否使用httpdns
                    jsonobject.put(KeyConst.KEY_HTTPDNS, mHttpDns);
                    //httpdns解析时间
                    JSONObject httpdns_object = new JSONObject();
                    // Uses the same reshaping as the DNS block, so a key that fails its length
                    // check can reuse a name left over from the DNS loop.
                    for (String ip : mHttpdnsTime.keySet()) {
                                            
                        if (ip.contains(".")) {
                            String[] DNSKey = ip.split("\\.|\\-");

                            if (ip.contains("-")) {

                                if (DNSKey != null && DNSKey.length > 2) {
                                    reportKey = DNSKey[1] + "_" + DNSKey[2];
                                } 
                            } else {
                                if (DNSKey != null && DNSKey.length > 1) {
                                    reportKey = DNSKey[1];
                                }
                            }
                            httpdns_object.put(reportKey, mHttpdnsTime.get(ip));
                        }else{
                            httpdns_object.put(ip, mHttpdnsTime.get(ip));
                        }
                    }
                    //httpdns解析时间
                    jsonobject.put(KeyConst.KEY_HTTPDNS_TIME, httpdns_object);
                }

                //SVR相关
                {
                    // Unlike the DNS keys, these use the third and fourth parts and fall back to
                    // the whole key, not to reportKey. "a.b.c.d" becomes "c_svrips", and
                    // "a.b.c-d.e" splits into five parts and becomes "c_d_svrips". Each result is
                    // its own top-level key beside the fixed report keys.
                    for (String ip : mSvrIps.keySet()) {
                        ArrayList<String> al = mSvrIps.get(ip);
                        JSONArray jsarr = new JSONArray();
                        for (String iteml : al) {
                            jsarr.put(iteml);
                        }
                        String key = ip;
                        String[] DNSKey = ip.split("\\.|\\-");
                        
                        if (ip.contains("-")) {
                            if (DNSKey != null && DNSKey.length > 3) {
                                key = DNSKey[2] + "_" + DNSKey[3] + "_svrips";
                            }
                        } else {
                            if (DNSKey != null && DNSKey.length > 2) {
                                key = DNSKey[2] + "_svrips";
                            } 
                        }
                        jsonobject.put(key, jsarr);
                    }

                    // Has the same shape as the svr loop with a "httpdns_" prefix and an "_ips"
                    // suffix; for example, "a.b.c.d" becomes "httpdns_c_ips".
                    for (String ip : mHttpdnsIps.keySet()) {
                        ArrayList<String> al = mHttpdnsIps.get(ip);
                        JSONArray jsarr = new JSONArray();
                        for (String iteml : al) {
                            jsarr.put(iteml);
                        }
                        String key = ip;
                        String[] DNSKey = ip.split("\\.|\\-");
                        
                        if (ip.contains("-")) {
                            if (DNSKey != null && DNSKey.length > 3) {
                                key = "httpdns_" + DNSKey[2] + "_" + DNSKey[3] + "_ips";
                            } 
                        } else {
                            if (DNSKey != null && DNSKey.length > 2) {
                                key = "httpdns_" + DNSKey[2] + "_ips";
                            } 
                        }
                        jsonobject.put(key, jsarr);
                    }
                    //更新svr列表
                    JSONArray jsarr = new JSONArray();
                    for (String item : mUpdateSvrIps) {
                        jsarr.put(item);
                    }
                    jsonobject.put(KeyConst.KEY_UPDATE_SVRIPS, jsarr);
                }
                jsonobject.put(KeyConst.KEY_LVSIP, mLvsip);
                {
                    JSONArray jsarr = new JSONArray();
                    for (String item : mLvsipIps) {
                        jsarr.put(item);
                    }
                    jsonobject.put(KeyConst.KEY_LVSIP_IPS, jsarr);
                }

                //异常号相关
                {
                    JSONObject an_object = new JSONObject();
                    for (String key : mAbnormalRetnum.keySet()) {
                        an_object.put(key, mAbnormalRetnum.get(key));
                    }
                    jsonobject.put(KeyConst.KEY_ABNORMAL_RETNUM, an_object);

                    //retcode
                    for (String key : mRetcodeFiles.keySet()) {
                        ArrayList<String> al = mRetcodeFiles.get(key);
                        JSONArray jsarr = new JSONArray();
                        for (String item : al) {
                            jsarr.put(item);
                        }
                        String[] DNSKey = key.split("!");
                        if (DNSKey != null && DNSKey.length > 1) {
                            reportKey = "retcode_" + DNSKey[0] + "_files";
                            String RCF_replace = DNSKey[1].replaceAll("\\.", "\\!");
                            JSONObject RC_Files;
                            if (jsonobject.has(reportKey)) {
                                RC_Files = jsonobject.optJSONObject(reportKey);
                            } else {
                                RC_Files = new JSONObject();
                            }
                            RC_Files.put(RCF_replace, jsarr);
                            jsonobject.put(reportKey, RC_Files);
                        }
                    }

                    //errcode失败的线路一共有多少个retcode值
                    JSONObject errnum_object = new JSONObject();
                    for (String key : mErrcodeNum.keySet()) {
                        errnum_object.put(key, mErrcodeNum.get(key));
                    }
                    jsonobject.put(KeyConst.KEY_ERRCODENUM, errnum_object);

                    //rtm_stat
                    try{
                        // Exceptions here are caught and logged, so a failure ends only this loop
                        // and the build carries on with the later sections.
                        for (String key : mErrcodeFiles.keySet()) {
                            ArrayList<String> al = mErrcodeFiles.get(key);
                            // Passing the list through a HashSet removes duplicate names, so ["f",
                            // "f", "g"] is written as two entries in no fixed order.
                            ArrayList<String> newal = new ArrayList<String>(new HashSet<String>(al));
                            JSONArray jsarr = new JSONArray();
                            for (String item : newal) {
                                jsarr.put(item);
                            }
                            jsonobject.put("errcode_" + key + "_files", jsarr);
                        }
                    }catch(Exception e){
                        LogUtil.e(TAG, "ReportInfo Exception =" + e);
                    }
                }

                //移除ip
                jsonobject.put(KeyConst.KEY_IP_REMOVED, mIpRemoved);

                //单cli的slow ip列表
                {
                    // Reshaped like the DNS keys with a "_slow_ips" suffix, so "p.line-a" gives
                    // "line_a_slow_ips". A key with neither separator splits into one part, so its
                    // list is written under the previous reportKey.
                    for (String ip : mSlowIps.keySet()) {
                        ArrayList<String> al = mSlowIps.get(ip);
                        JSONArray jsarr = new JSONArray();
                        for (String iteml : al) {
                            jsarr.put(iteml);
                        }
                        String[] DNSKey = ip.split("\\.|\\-");

                        if (ip.contains("-")) {
                            if (DNSKey != null && DNSKey.length > 2) {
                            
                                reportKey = DNSKey[1] + "_" + DNSKey[2] + "_slow_ips";
                            }
                        } else {
                            if (DNSKey != null && DNSKey.length > 1) {
                            
                                reportKey = DNSKey[1] + "_slow_ips";
                            }
                        }
                        jsonobject.put(reportKey, jsarr);
                    }
                }

                //单cli的error ip的列表
                {
                    // Same scheme as the slow list with an "_error_ips" suffix; a key too short to
                    // reshape again falls back to the previous reportKey.
                    for (String ip : mErrorIps.keySet()) {
                        ArrayList<String> al = mErrorIps.get(ip);
                        JSONArray jsarr = new JSONArray();
                        for (String iteml : al) {
                            jsarr.put(iteml);
                        }
                        String[] DNSKey = ip.split("\\.|\\-");
                    
                        if (ip.contains("-")) {
                            if (DNSKey != null && DNSKey.length > 2) {
                            
                                reportKey = DNSKey[1] + "_" + DNSKey[2] + "_error_ips";
                            }
                        } else {
                            if (DNSKey != null && DNSKey.length > 1) {
                            
                                reportKey = DNSKey[1] + "_error_ips";
                            }
                        }
                    
                        jsonobject.put(reportKey, jsarr);
                    }
                }

                //下载量相关
                {
                    JSONObject dlsize_object = new JSONObject();
                    // Worked example: entries "t!a.b!c!m.n" = 100 and "t!a.b!d!m.n" = 50 give
                    // "a!b" = 150 (the address with dots turned into "!"), "n" = 150 (the
                    // shortened ISP) and "overall" = 150. Address, ISP and overall totals share
                    // this one object, so an ISP name equal to an address key is summed with it.
                    for (String dlsize_ip : mDlSize.keySet()) {
                        String[] ip_status = dlsize_ip.split("!");
                        String ip = "";
                        String isp = "";
                        if (ip_status != null && ip_status.length > 2) {
                            ip = ip_status[1].replaceAll("\\.", "\\!");
                            if (!dlsize_object.has(ip)) {
                                dlsize_object.put(ip.replaceAll("\\.", "\\!"), (double) mDlSize.get(
                                        dlsize_ip).longValue());
                            } else {
                                double temp = dlsize_object.getDouble(ip);
                                temp += mDlSize.get(dlsize_ip).longValue();
                                dlsize_object.put(ip.replaceAll("\\.", "\\!"), temp);
                            }

                            //运营商
                            if (ip_status.length > 3) {
                                isp = ip_status[3];
                            } else {
                                // Entries with exactly three parts have no ISP and are totalled
                                // under "unknow".
                                isp = "unknow";
                            }
                            if (!TextUtils.isEmpty(isp)) {
                                reportKey = isp;
                                String[] newisp = isp.split("\\.|\\-");
                                if (isp.contains("-")) {

                                    if (newisp != null && newisp.length > 2) {
                                        reportKey = newisp[1] + "_" + newisp[2];
                                    } 
                                } else {

                                    if (newisp != null && newisp.length > 1) {
                                        reportKey = newisp[1];
                                    }
                                }
                                // Adds this entry's size into its ISP total. The ISP name is
                                // shortened the same way as the DNS keys; a name that doesn't
                                // split (such as "unknow") is used whole.
                                if (dlsize_object.has(reportKey)) {
                                    double temp = dlsize_object.getDouble(reportKey);
                                    temp += mDlSize.get(dlsize_ip).longValue();
                                    dlsize_object.put(reportKey, temp);
                                } else {
                                    dlsize_object.put(reportKey, (double) mDlSize.get(dlsize_ip).longValue());
                                }
                            }

                            // "overall" sums every entry that passed the three-part check,
                            // whatever its ISP.
                            if (!dlsize_object.has("overall")) {
                                double overall = mDlSize
                                        .get(dlsize_ip).longValue();
                                dlsize_object.put("overall",
                                        overall);
                            } else {
                                double overall = dlsize_object
                                        .getDouble("overall");
                                overall += mDlSize.get(dlsize_ip).longValue();
                                dlsize_object.put("overall",
                                        overall);
                            }
                        }
                    }
                    jsonobject.put(KeyConst.KEY_DL_SIZE, dlsize_object);

                    JSONObject dltime_object = new JSONObject();
                    // Time totals are built only when some size was recorded; with no sizes there
                    // are no keys to compute speeds for either.
                    if (!mDlSize.isEmpty()) {
                        long value = 0;
                        for (String dltime_ip : mDlTime.keySet()) {
                            String key = dltime_ip;
                            // Keys in the "!" form with at least three parts are summed by
                            // address, matching the size keys so the speed loop can pair them. For
                            // example, two entries for "a.b" holding 2 and 4 give "a!b" = 6.
                            if (dltime_ip.contains("!")) {
                                String[] Keynew = key.split("\\!");
                                if (Keynew != null && Keynew.length > 2) {
                                    key = Keynew[1].replaceAll("\\.", "\\!");
                                    if (!dltime_object.has(key)) {
                                        value = mDlTime.get(dltime_ip).longValue();
                                    } else {
                                        value = dltime_object.getLong(key);
                                        value = value + mDlTime.get(dltime_ip).longValue();
                                    }
                                    key = key.replaceAll("\\.", "\\!");
                                    dltime_object.put(key, value);
                                }
                            }else if (dltime_ip.contains(".")) {
                                String[] Keynew = dltime_ip.split("\\.|\\-");
                                if (dltime_ip.contains("-")) {

                                    if (Keynew != null && Keynew.length > 3) {
                                        reportKey = Keynew[1] + "_" + Keynew[2];
                                    }
                                } else {

                                    if (Keynew != null && Keynew.length > 2) {
                                        reportKey = Keynew[1];
                                    }
                                }
                                dltime_object.put(reportKey, mDlTime.get(dltime_ip));
                            }else{
                                
                                dltime_object.put(dltime_ip, mDlTime.get(dltime_ip));
                            }
                        }
                    }
                    jsonobject.put(KeyConst.KEY_DL_TIME, dltime_object);

                    //每条线路的速度
                    JSONObject dlspeed_object = new JSONObject();
                    // Speed is the size divided by the time under the same key, cast to int: a
                    // size of 150 over a time of 3 gives 50. Keys with no matching time, such as
                    // "overall", divide by 1 and so report the size itself. A time of 0 gives
                    // Infinity, which the cast turns into Integer.MAX_VALUE; a zero size over zero
                    // time gives NaN, which becomes 0.
                    Iterator<String> dlsizeip = dlsize_object.keys();
                    while (dlsizeip.hasNext()) {
                        String key = dlsizeip.next();
                        int value = 0;
                        {
                            double siz = dlsize_object.getDouble(key);

                            long time = 1;
                            if (dltime_object.has(key)) {
                                time = dltime_object.getLong(key);
                            }
                            value = (int) (siz / time);
                        }
                        dlspeed_object.put(key, value);
                    }
                    jsonobject.put(KeyConst.KEY_DL_SPEED, dlspeed_object);

                    //每个运营商的平均速度
                    JSONObject dlspeedlinkavg_object = new JSONObject();
                    // Computed the same way from the same size and time objects as the speed map
                    // above, so it carries the same values under the same keys.
                    Iterator<String> ip_isp = dlsize_object.keys();
                    while (ip_isp.hasNext()) {
                        String key_ip = ip_isp.next();
                        int value = 0;
                        {
                            double siz = dlsize_object.getDouble(key_ip);

                            long time = 1;
                            if (dltime_object.has(key_ip)) {
                                time = dltime_object.getLong(key_ip);
                            }
                            value = (int) (siz / time);
                        }
                        dlspeedlinkavg_object.put(key_ip, value);
                    }
                    jsonobject.put(KeyConst.KEY_DL_SPEED_LINK_AVG, dlspeedlinkavg_object);

                    //文件和成功校验的文件数量
                    JSONObject filenum_object = new JSONObject();
                    for (String key : mFileNum.keySet()) {
                        filenum_object.put(key, mFileNum.get(key));
                    }
                    int total = 0;
                    if (mFileNum.get(KeyConst.KEY_TOTAL) != null) {
                        total = mFileNum.get(KeyConst.KEY_TOTAL);
                    }
                    int validate = 0;
                    if (mFileNum.get(KeyConst.KEY_VALIDATE) != null) {
                        validate = mFileNum.get(KeyConst.KEY_VALIDATE);
                    }
                    // Transfer is total minus validate, so total 5 and validate 3 give 2. Because
                    // a missing entry counts as 0, a map with no total entry reports minus the
                    // validate count.
                    int transfer = total - validate;
                    filenum_object.put(KeyConst.KEY_TRANSFER, transfer);
                    jsonobject.put(KeyConst.KEY_FILENUM, filenum_object);
                    int finish = 0;
                    if (mFileNum.get(KeyConst.KEY_FINISH) != null) {
                        finish = mFileNum.get(KeyConst.KEY_FINISH);
                    }
                    // An integer percentage, rounded down: finish 2 of total 3 gives 66. With a
                    // zero or missing total the rate key is left out and mCompleteRate keeps its
                    // previous value.
                    if (0 != total) {
                        mCompleteRate = finish * 100 / total;
                        jsonobject.put(KeyConst.KEY_COMPLETE_RATE, mCompleteRate);
                    }
                }

                JSONObject detect_data_obj = new JSONObject();
                // Stamped at build time, so each call reports a new push time.
                detect_data_obj.put(KeyConst.KEY_PUSH_TIME, System.currentTimeMillis());
                
                for (String key : mDetectData.keySet()) {
                    detect_data_obj.put(key, mDetectData.get(key));
                }
                jsonobject.put(KeyConst.KEY_DETECT_DATA, detect_data_obj);

                jsonobject.put(KeyConst.KEY_MAC_ADDR, mMacAddr);

                jsonobject.put(KeyConst.KEY_APP_CHANNEL, mAppChannel);

                jsonobject.put(KeyConst.KEY_CPU_MODEL, mCpuModel);

                jsonobject.put(KeyConst.KEY_CPU_CLOCK_SPEED, mCpuClockspeed);
                
                jsonobject.put(KeyConst.KEY_IMEI, mImei);

                jsonobject.put(KeyConst.KEY_TRANSID, mTransid);

                jsonobject.put(KeyConst.KEY_UNISDK_VER, mUnisdkVer);

                jsonobject.put(KeyConst.KEY_UNI_CHANNEL_VER, mUniChannelVer);

            } catch (JSONException e) {
                
                LogUtil.e(TAG, "日志上传模块---上传日志，异常=" + e);
                e.printStackTrace();
            } finally {
                // Released whatever the build throws, so later reports are built again.
                isInProcess = false;
            }

        }

        // Undoes the "\/" escape JSONObject adds to slashes; other escapes stay, so the text is valid JSON.
        return jsonobject.toString().replace("\\/", "/");
    }

    /**
     * Builds only the session, device and network part of the report, with no DNS, server, error
     * or download statistics. Like toString, it returns "{}" while isInProcess is set.
     */
    public String getBaseInfo() {
        JSONObject jsonobject = new JSONObject();
        if (!isInProcess) {
            isInProcess = true;
            try {
                jsonobject.put(KeyConst.KEY_SESSIONID, mSessionid);
                jsonobject.put(KeyConst.KEY_DOWNLOADID, mDownloadid);
                jsonobject.put(KeyConst.KEY_UDID, mUdid);
                jsonobject.put(KeyConst.KEY_OS_NAME, mOsName);
                jsonobject.put(KeyConst.KEY_OS_VER, mOsVer);
                jsonobject.put(KeyConst.KEY_UDT_VER, mUdtVer);
                jsonobject.put(KeyConst.KEY_GAMECODE, mGameCode);
                if (mTimeZone != null && mTimeZone.contains("+") && mTimeZone.contains(":")) {
                    String[] timezone = mTimeZone.split("\\+|\\:");
                    if (timezone != null && timezone.length > 2) {
                        int timezone_hour = 100;
                        try {
                            timezone_hour = Integer.parseInt(timezone[1]);
                        } catch (Exception e) {}
                        jsonobject.put(KeyConst.KEY_TIMEZONE, "+" + timezone_hour);
                    } else {
                        jsonobject.put(KeyConst.KEY_TIMEZONE, mTimeZone);
                    }
                } else {
                    jsonobject.put(KeyConst.KEY_TIMEZONE, mTimeZone);
                }
                // Strips every backslash from the area zone before writing it; toString writes the
                // value unchanged.
                jsonobject.put(KeyConst.KEY_AREAZONE, mAreaZone != null ? mAreaZone.replaceAll("\\\\", "") : mAreaZone);
                jsonobject.put(KeyConst.KEY_NETWORK, mNetWork);
                jsonobject.put(KeyConst.KEY_NETWORK_ISP, mNetworkIsp);
                jsonobject.put(KeyConst.KEY_NETWORK_SIGNAL, mNetworkSignal);
                jsonobject.put(KeyConst.KEY_CLI_IP, mCliIp);
                jsonobject.put(KeyConst.KEY_CLI_GATEWAY, mCliGateway);
                jsonobject.put(KeyConst.KEY_CLI_DNS, mCliDns);
                if (!TextUtils.isEmpty(mCliDnscheck) && "correct".equals(mCliDnscheck)) {
                    jsonobject.put(KeyConst.KEY_CLI_DNSCHECK, 1);
                } else {
                    jsonobject.put(KeyConst.KEY_CLI_DNSCHECK, 0);
                }
                if (-1 != mLocalGwRtt) { 
                    jsonobject.put(KeyConst.KEY_LOCALGW_RTT, mLocalGwRtt);
                }
                if (-1 != mLocalGwLoss) {
                    jsonobject.put(KeyConst.KEY_LOCALGW_LOSS, mLocalGwLoss);
                }
                jsonobject.put(KeyConst.KEY_MOBILE_TYPE, mMobileType);
                // Uses the stored mTotalSize, whereas toString asks DownloadInitInfo.
                jsonobject.put(KeyConst.KEY_TOTAL_SIZE, mTotalSize);
                jsonobject.put(KeyConst.KEY_STATUS, mStatus);

                jsonobject.put(KeyConst.KEY_LOG_TEST, mLogTest);

                jsonobject.put(KeyConst.KEY_MAC_ADDR, mMacAddr);

                jsonobject.put(KeyConst.KEY_APP_CHANNEL, mAppChannel);

                jsonobject.put(KeyConst.KEY_CPU_MODEL, mCpuModel);

                jsonobject.put(KeyConst.KEY_CPU_CLOCK_SPEED, mCpuClockspeed);

                jsonobject.put(KeyConst.KEY_IMEI, mImei);

                jsonobject.put(KeyConst.KEY_TRANSID, mTransid);

                jsonobject.put(KeyConst.KEY_UNISDK_VER, mUnisdkVer);

                jsonobject.put(KeyConst.KEY_UNI_CHANNEL_VER, mUniChannelVer);
                
            } catch (JSONException e) {
                
                LogUtil.e(TAG, "日志上传模块---上传日志，异常=" + e);
                e.printStackTrace();
            }
            // Cleared after the try, so a JSONException still releases the flag for later calls.
            isInProcess = false;

        }

        return jsonobject.toString().replace("\\/", "/");
    }

    /**
     * Returns the key of the server list that holds the given address, or null when none does.
     * mSvrIps is searched first, and mHttpdnsIps only when that search finds nothing. Within a map
     * the loop runs to the end, so if several lists hold the address, the key iterated last wins.
     */
    public String getChannel(String ip) {
        String channel = null;
        if (mSvrIps != null) {
            for (String key : mSvrIps.keySet()) {
                ArrayList<String> al = mSvrIps.get(key);
                for (String iteml : al) {
                    if (iteml.equals(ip)) {
                        channel = key;
                    }
                }
            }
        }

        if (channel == null && mHttpdnsIps != null) {
            for (String key : mHttpdnsIps.keySet()) {
                ArrayList<String> al = mHttpdnsIps.get(key);
                for (String iteml : al) {
                    if (iteml.equals(ip)) {
                        channel = key;
                    }
                }
            }
        }
        return channel;
    }



    /**
     * Drops only the shared reference: objects already obtained keep their data, and the next
     * getInstance call builds a fresh one with default fields.
     */
    public void clear() {

        if (sReportInfo != null) {
            sReportInfo = null;
        }
    }
    
    private void supportPatch(){
        LogUtil.v("patch", ReplacebyPatch.class.toString());
    }

}
