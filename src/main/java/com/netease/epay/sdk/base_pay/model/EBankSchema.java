package com.netease.epay.sdk.base_pay.model;

/**
 * Reply of query_ebank_schema_info.htm: the bank app's jump scheme, or for a token flow the JSON
 * text {bankUrl, epccGwMsg}.
 */
public class EBankSchema {
    public String schema;
}
