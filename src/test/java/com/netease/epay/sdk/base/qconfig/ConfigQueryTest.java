/*
 * Checks the config query cycle end to end. preInit fills the cache with defaults. sync then posts
 * one query to the rule's local server, applies the answered entries and passes the resulting
 * SdkDmConfigs to a callback, which the test waits for with awaitMain. The synced values are also
 * persisted, so preInit on a cleared cache reloads them. The singleton's configCache is cleared at
 * both ends of the test so that reads come from the store rather than from an earlier test's
 * cache.
 */
package com.netease.epay.sdk.base.qconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.epay.sdk.EpayServerRule;
import com.netease.epay.server.ConfigEndpoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ConfigQueryTest {
    @Rule
    public EpayServerRule rule = new EpayServerRule();

    /**
     * The singleton is shared by every test in the process, which is why its cache is cleared
     * around each test.
     */
    private final ConfigQuery query = ConfigQuery.getInstance();

    @After
    public void tearDown() {
        // The next test's application fills the cache again from its own store.
        query.configCache.clear();
    }

    @Test
    public void syncReplacesStoresAndReportsTheChangedEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing first makes preInit read from storage, so the checks below see the defaults:
        // mailto is allowed, quick switch and device-id gray are on, and the customer service URL
        // falls back to "d".
        query.configCache.clear();
        query.preInit();
        assertTrue(WebviewOutWhiteSchemeConfig.query().isSupportScheme("mailto:a@b.example"));
        assertTrue(SwitchAccountConfig.query().isEnableQuickSwitch());
        assertTrue(query.getDmConfigs().devIdGrayOpen);
        assertEquals("d", new StaticUrlsConfig().queryUrl(ConfigConstants.URLS_SUB_KEY_QYKF, "d"));

        Map<String, String> values = new HashMap<>();
        values.put(ConfigConstants.KEY_WEBVIEW_OUTWHITE_LIST, "{\"outWhiteList\":[\"tel\"]}");
        values.put(ConfigConstants.KEY_SDK_AOS_CONFIG_JSON, "{\"paramsKaolaSignature\":false,\"devIdGrayOpen\":false}");
        values.put(ConfigConstants.KEY_STATIC_URLS, "{\"qykfUrl\":\"https://help.example/kf\"}");
        values.put(ConfigConstants.KEY_CRASH_MANGER_WHITE_LIST, "{\"whiteList\":[\"" + context.getPackageName() + "\"]}");
        values.put(ConfigConstants.KEY_DC_BATCH_HUBBLE_CONFIG, "{\"AOS\":{\"enableBatchHubblePost\":false,\"batchSize\":3}}");
        // The endpoint answers the config query with these five key-to-JSON entries.
        rule.server.on("query_config.data", new ConfigEndpoint(values));
        AtomicReference<SdkDmConfigs> reported = new AtomicReference<>();
        query.sync(context, new JSONObject(), reported::set);
        EpayServerRule.awaitMain(() -> reported.get() != null);

        JSONArray asked = new JSONObject(rule.server.received.get(0).text()).getJSONArray("configQuery");
        // The request lists eleven keys although only five are answered, so this count follows the
        // set of keys the query sends.
        assertEquals(11, asked.length());
        assertFalse(reported.get().devIdGrayOpen);
        // The new out-white list holds only tel, so mailto, which was allowed by default, is now
        // refused.
        assertFalse(WebviewOutWhiteSchemeConfig.query().isSupportScheme("mailto:a@b.example"));
        assertTrue(WebviewOutWhiteSchemeConfig.query().isSupportScheme("tel:10086"));
        assertEquals("https://help.example/kf", ((StaticUrlsConfig) query.queryCfg(ConfigConstants.KEY_STATIC_URLS,
                new StaticUrlsConfig())).queryUrl(ConfigConstants.URLS_SUB_KEY_QYKF, "d"));
        assertTrue(CrashManagerWhiteConfig.query().isInWhiteList(context));
        // The batch size is read from the AOS object inside the answered JSON, here 3.
        assertEquals(3, ((com.netease.epay.sdk.datac.config.DataCollectConfig) query.queryCfg(
                ConfigConstants.KEY_DC_BATCH_HUBBLE_CONFIG, new com.netease.epay.sdk.datac.config.DataCollectConfig())).size);

        // Nothing changed since: the server answers no entry, and the sync still reports.
        AtomicReference<SdkDmConfigs> unchanged = new AtomicReference<>();
        query.sync(context, new JSONObject(), unchanged::set);
        EpayServerRule.awaitMain(() -> unchanged.get() != null);
        // devIdGrayOpen is still false from the first sync, so an answer with no entries does not
        // reset the configs to their defaults.
        assertFalse(unchanged.get().devIdGrayOpen);

        // Stored: a later start reads the synced values.
        ConfigObj stored = new ConfigObj(ConfigConstants.KEY_WEBVIEW_OUTWHITE_LIST, "", "");
        // The test polls until querying a fresh ConfigObj for the out-white key returns an object
        // other than itself, and takes that as the stored value being present.
        EpayServerRule.awaitMain(() -> stored.query() != stored);
        query.configCache.clear();
        // With the cache empty again, preInit has to rebuild from storage, so tel support and
        // paramsKaolaSignature=false show that both entries were saved.
        query.preInit();
        assertTrue(WebviewOutWhiteSchemeConfig.query().isSupportScheme("tel:10086"));
        assertFalse(query.getDmConfigs().paramsKaolaSignature);
    }
}
