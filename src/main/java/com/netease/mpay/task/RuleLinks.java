package com.netease.mpay.task;

/** The rules under the name the shared-account login gives them; RuleType.Kind holds them. */
public class RuleLinks {
    public static class Type {
        public static final RuleType.Kind GLOBAL_PRIVACY_RULE = RuleType.Kind.GLOBAL_PRIVACY_RULE;
        public static final RuleType.Kind MOBILE_SERVICE_RULE = RuleType.Kind.MOBILE_SERVICE_RULE;
    }
}
