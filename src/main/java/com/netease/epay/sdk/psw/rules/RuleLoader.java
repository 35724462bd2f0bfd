/*
 * Loads the bundled short-password rule file from assets as a list of raw lines. On an IOException
 * it prints the trace and returns whatever lines were read, which may be none. Both streams are
 * closed in finally.
 */
package com.netease.epay.sdk.psw.rules;

import android.content.Context;

import com.netease.epay.sdk.base.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RuleLoader {

    // Reads the short-password rule lines bundled in the assets.
    public static ArrayList<String> loadRules(Context context) {
        InputStream is = null;
        BufferedReader reader = null;
        ArrayList<String> rules = new ArrayList<>();
        try {
            is = context.getAssets().open("epaysdk_psw_short.rule");
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                rules.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeStream(reader);
            // The raw stream is closed as well, which covers the case where opening succeeded but
            // the reader was never created.
            FileUtil.closeStream(is);
        }
        return rules;
    }
}
