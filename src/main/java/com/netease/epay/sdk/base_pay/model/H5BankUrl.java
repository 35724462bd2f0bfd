package com.netease.epay.sdk.base_pay.model;

/**
 * Reply of query_H5_ebank_url.htm: the bank's H5 pay page.
 */
public class H5BankUrl {
    public String h5EbankUrl;
}
