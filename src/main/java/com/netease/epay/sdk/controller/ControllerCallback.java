/*
 * Receives the result a controller hands back when it ends.
 */
package com.netease.epay.sdk.controller;

public interface ControllerCallback {
    void dealResult(ControllerResult result);
}
