/*
 * Yields a biz name and its JSON params from some source.
 */
package com.netease.epay.sdk.router.biz;

import org.json.JSONObject;

public interface IBizParser {
    String parseBiz();

    JSONObject parseBizParams();
}
