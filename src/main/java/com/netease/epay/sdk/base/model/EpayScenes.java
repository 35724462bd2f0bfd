/*
 * Lists the payment scenes, each with the channel string used for it.
 */
package com.netease.epay.sdk.base.model;

public enum EpayScenes {
    KAOLA("KAOLA"),//köölä本身产品直接走epay付款，不在收银台上单独展示付款渠道；如emall、全球购等
    NEPAY("EPAY");//正常在收银台展示付款渠道的场景
    /**
     * Use this field rather than name(): NEPAY's channel is "EPAY", not its constant name.
     */
    public String channel;
    EpayScenes(String channel){
        this.channel=channel;
    }
}
