/*
 * Routes Watch events either into the PacMan queue for batched upload or straight to a single
 * SoldierOver upload, as chosen by the switch given to init. init must run first: it stores the
 * device id and the switch, registers the batch action under one key and defers PacMan setup to a
 * factory. Queued events are later delivered in lists to that action, which wraps them into one
 * envelope and uploads it synchronously.
 */
package com.netease.epay.sdk.datac.soldier;

import android.content.Context;

import com.netease.epay.logs.pacman.Config;
import com.netease.epay.logs.pacman.PacMan;
import com.netease.epay.logs.pacman.PacManAction;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.sdk.datac.IpInfoCallback;
import com.netease.epay.sdk.datac.SoldierOver;

import java.util.LinkedList;
import java.util.UUID;

public class PacManHelper {
    private static final String PACMAN_ACTION_KEY = "EPAY_SDK"; // 注册到 PacMan 的 action key
    private static final int BATCH_SIZE = 50; // 一次交付到 action 的 list 长度
    private static final int MODE_SIZE = 10;// 交付到 actionMode 集合中的长度
    /**
     * Interval between PacMan runs, 30 seconds.
     */
    private static final Long CYCLE_TIME = 30 * 1000L;
    private static final int MAX_DB_BATCH_SIZE = 5 * 1024 * 1024;// 5m

    private static boolean pacmanSwitch = false;
    private static String dev_uuid = null;

    public static void init(Context context, String uuid, boolean switchPm) {
        // The application context is captured so the deferred factory does not keep the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        DataCConfig.packageName = context.getPackageName();

        PacManHelper.dev_uuid = uuid;
        PacManHelper.pacmanSwitch = switchPm;

        PacMan.setupFactory(new PacMan.Factory() {
            @Override
            public void run() {
                PacMan.init(appContext, config);
            }
        });

        PacMan.registerActions(PACMAN_ACTION_KEY, pacManAction);

    }

    public static void upLoadUrl(final String uploadUrl) {
        DataCConfig.uploadUrl = uploadUrl;
    }

    /**
     * The event is handed on only after the IP lookup calls back, with NSToolInfo added to its
     * extra info.
     */
    public static void eatWithIpInfo(final Watch watch) {
        if (watch == null) return;
        new IpInfoCallback() {
            @Override
            public void onIpInfo(String nsToolInfo) {
                if (watch.extraInfo != null) {
                    watch.extraInfo.addPair("NSToolInfo", nsToolInfo);
                }
                eat(watch);
            }
        }.fetch(SoldierUploader.getHttpClient());
    }

    public static void eat(Watch watch) {
        if (watch == null) return;
        // When switched off, each event is sent immediately and on its own, not queued.
        if (pacmanSwitch) {
            String json = watch.toJsonString();
            PacMan.inst().eat(PACMAN_ACTION_KEY, json);
        } else {
            new SoldierOver(watch).upload();
        }
    }

    // 通知 PacMan 结束本 key 的收集
    public static void gg() {
        if (pacmanSwitch) {
            PacMan.inst().gameOver(new String[]{PACMAN_ACTION_KEY});
        }
    }

    private static final Config config = new Config() {
        @Override
        public void handleException(Exception e) {

        }

        @Override
        public long executeInterval() {
            return CYCLE_TIME;
        }


        @Override
        public int batchSize() {
            return BATCH_SIZE;
        }

        @Override
        public long maxSize() {
            return MAX_DB_BATCH_SIZE;
        }


    };

    private static final PacManAction pacManAction = new PacManAction() {
        @Override
        public int actionMode() {
            return MODE_SIZE;
        }

        @Override
        public boolean execute(LinkedList<String> linkedList) {
            // An empty or null list counts as delivered; otherwise the result of the synchronous
            // upload is returned, which is true only for a successful response.
            if (linkedList != null && linkedList.size() > 0) {
                String batchJson = SoldierJson.toBatchJson(linkedList);
                return SoldierUploader.upload(batchJson, true);
            }
            return true;
        }

    };

    /**
     * Without a stored uuid, each call yields a fresh random id, so envelopes then carry different
     * device ids.
     */
    protected static String getDevId() {
        return dev_uuid == null ? UUID.randomUUID().toString() : dev_uuid;
    }
}
