// Stand-in for the UniSDK host's hot-patch marker class; the report only names it.
package com.netease.ntunisdk.base;

public class ReplacebyPatch {
}
