package com.netease.mpay.data.dao.share;

import android.content.Context;

/** The same cleaner under the name of the shared logins' cache: ShareLoginRecordCleaner does the work. */
public class ShareLoginCacheCleaner extends ShareLoginRecordCleaner {
    public ShareLoginCacheCleaner(Context context) {
        super(context);
    }
}
