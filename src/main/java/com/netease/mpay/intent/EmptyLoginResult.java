package com.netease.mpay.intent;

/** The login screen closed with no login and no remembered session. */
public class EmptyLoginResult extends ActivityResult {
}
