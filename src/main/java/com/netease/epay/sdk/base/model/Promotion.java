package com.netease.epay.sdk.base.model;

/**
 * One promotion of the order; a marked one is applied and takes its discountAmount off.
 */
public class Promotion {
    public boolean isMark;
    public String promotionType;
    public String discountAmount;
}
