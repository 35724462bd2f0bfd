/*
 * Two string fields that MsonUtil.convert fills from a JSON object.
 */
package com.netease.epay.sdk.pay.mmodel;

import com.asdgbc.mson.annotation.MsonClass;

@MsonClass
public class PaySchemaInfo {

    public String paySchemaId;
    public String redirectUrl;
}
