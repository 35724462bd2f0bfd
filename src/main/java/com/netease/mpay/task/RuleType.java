package com.netease.mpay.task;

/** The rules a login page links to. */
public class RuleType {
    public enum Kind {
        GLOBAL_PRIVACY_RULE, MOBILE_SERVICE_RULE
    }
}
