package com.netease.epay.sdk.datac;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The business steps taken in this session: the names of the controllers started, in order.
 */
public class DataPointCaches {
    private static final List<String> steps = new ArrayList<>();

    public static synchronized void addStep(String step) {
        steps.add(step);
    }

    public static synchronized List<String> getControllerSteps() {
        return new ArrayList<>(steps);
    }

    /**
     * The steps joined by "-", for example "pay-verifySms".
     */
    public static synchronized String readSteps() {
        return TextUtils.join("-", steps);
    }
}
