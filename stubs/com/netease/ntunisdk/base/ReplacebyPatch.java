package com.netease.ntunisdk.base;

/**
 * Stand-in for the UniSDK host's hot-patch marker class; the report only names it.
 */
public class ReplacebyPatch {
}
