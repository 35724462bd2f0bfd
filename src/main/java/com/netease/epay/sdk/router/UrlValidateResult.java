/*
 * Holds whether an outer URL passed validation, and its redirect.
 */
package com.netease.epay.sdk.router;

/**
 * Reply of valid_outer_url.htm.
 */
public class UrlValidateResult {
    public boolean legal;
    public String redirectUrl;
}
