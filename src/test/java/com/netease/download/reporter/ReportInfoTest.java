/*
 * Fills the shared ReportInfo with a session, DNS times, server IPs, per-file sizes and times, and
 * file counts. It then checks the JSON that toString builds, the smaller base info and the
 * IP-to-host lookup of getChannel. In the keys a host is cut to its second-last label, and the
 * dots of an IP become "!".
 */
package com.netease.download.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.download.downloader.DownloadInitInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportInfoTest {

    @Test
    public void reportSumsTheDownloadsPerIpAndDerivesItsKeys() throws Exception {
        // ReportInfo is a singleton, so clear() drops what other tests left before the fields are
        // filled.
        ReportInfo.getInstance().clear();
        ReportInfo info = ReportInfo.getInstance();
        // The report's total size comes from DownloadInitInfo's all size, 4500; mTotalSize, 10,
        // shows only in the base info.
        DownloadInitInfo.getInstances().setAllSize(4500);
        info.mSessionid = "s1";
        info.mTotalSize = 10;
        // The timezone "GMT+08:00" comes out as "+8".
        info.mTimeZone = "GMT+08:00";
        info.mAreaZone = "CN/ZJ";
        // Host keys turn into their second-last label: "dl.cdn.com" gives the DNS time key "cdn",
        // "update.dl.cdn.com" the array "cdn_svrips", "h.dl.cdn2.com" "httpdns_cdn2_ips" and
        // "s.cdn.com" "cdn_slow_ips".
        info.mDnsTime.put("dl.cdn.com", 30L);
        info.mSvrIps.put("update.dl.cdn.com", new ArrayList<>(Arrays.asList("1.2.3.4", "5.6.7.8")));
        info.mHttpdnsIps.put("h.dl.cdn2.com", new ArrayList<>(Arrays.asList("9.9.9.9")));
        info.mRetcodeFiles.put("404!1.2.3.4", new ArrayList<>(Arrays.asList("a.zip")));
        info.mSlowIps.put("s.cdn.com", new ArrayList<>(Arrays.asList("5.6.7.8")));
        info.mDlSize.put("a.zip!1.2.3.4!200!isp.cmcc", 1000L);
        info.mDlSize.put("b.zip!1.2.3.4!200!isp.cmcc", 3000L);
        info.mDlSize.put("c.zip!5.6.7.8!200!isp.ctcc", 500L);
        // A key without an isp part counts under "unknow", and "overall" adds everything:
        // 4000+500+100=4600.
        info.mDlSize.put("d.zip!7.7.7.7!200", 100L);
        info.mDlTime.put("a.zip!1.2.3.4!200", 2L);
        info.mDlTime.put("b.zip!1.2.3.4!200", 6L);
        info.mDlTime.put("c.zip!5.6.7.8!200", 5L);
        // Three files in total, one validated and two finished; 2 of 3 gives a complete rate of
        // 66, the fraction cut off.
        info.mFileNum.put(KeyConst.KEY_TOTAL, 3);
        info.mFileNum.put(KeyConst.KEY_VALIDATE, 1);
        info.mFileNum.put(KeyConst.KEY_FINISH, 2);
        info.mDetectData.put("ping", "12");

        JSONObject report = new JSONObject(info.toString());
        assertEquals("+8", report.getString(KeyConst.KEY_TIMEZONE));
        assertEquals("CN/ZJ", report.getString(KeyConst.KEY_AREAZONE));
        assertEquals(4500, report.getLong(KeyConst.KEY_TOTAL_SIZE));
        assertEquals(30, report.getJSONObject(KeyConst.KEY_DNS_TIME).getLong("cdn"));
        assertEquals(2, report.getJSONArray("cdn_svrips").length());
        assertEquals("9.9.9.9", report.getJSONArray("httpdns_cdn2_ips").getString(0));
        assertEquals("a.zip", report.getJSONObject("retcode_404_files").getJSONArray("1!2!3!4").getString(0));
        assertEquals("5.6.7.8", report.getJSONArray("cdn_slow_ips").getString(0));
        JSONObject size = report.getJSONObject(KeyConst.KEY_DL_SIZE);
        assertEquals(4000, size.getLong("1!2!3!4"));
        assertEquals(4000, size.getLong("cmcc"));
        assertEquals(500, size.getLong("ctcc"));
        assertEquals(100, size.getLong("unknow"));
        assertEquals(4600, size.getLong("overall"));
        assertEquals(8, report.getJSONObject(KeyConst.KEY_DL_TIME).getLong("1!2!3!4"));
        JSONObject speed = report.getJSONObject(KeyConst.KEY_DL_SPEED);
        assertEquals(500, speed.getInt("1!2!3!4"));
        assertEquals(100, speed.getInt("5!6!7!8"));
        // With these inputs the link-average speed object equals the per-IP speed object.
        assertEquals(speed.toString(), report.getJSONObject(KeyConst.KEY_DL_SPEED_LINK_AVG).toString());
        assertEquals(2, report.getJSONObject(KeyConst.KEY_FILENUM).getInt(KeyConst.KEY_TRANSFER));
        assertEquals(66, report.getInt(KeyConst.KEY_COMPLETE_RATE));
        assertEquals("12", report.getJSONObject(KeyConst.KEY_DETECT_DATA).getString("ping"));
        // The detect data keeps the given entries and gains a push time.
        assertTrue(report.getJSONObject(KeyConst.KEY_DETECT_DATA).has(KeyConst.KEY_PUSH_TIME));

        // The base info carries the session id and mTotalSize but no download sizes.
        JSONObject base = new JSONObject(info.getBaseInfo());
        assertEquals("s1", base.getString(KeyConst.KEY_SESSIONID));
        assertEquals(10, base.getLong(KeyConst.KEY_TOTAL_SIZE));
        assertFalse(base.has(KeyConst.KEY_DL_SIZE));

        // getChannel returns the host whose server or HTTPDNS IP list holds the IP, and null when
        // no list does.
        assertEquals("update.dl.cdn.com", info.getChannel("1.2.3.4"));
        assertEquals("h.dl.cdn2.com", info.getChannel("9.9.9.9"));
        assertNull(info.getChannel("8.8.8.8"));
    }
}
