/*
 * Abstract click callback; subclasses supply the message and right action, labels default to 取消
 * and 确定.
 */
package com.netease.epay.sdk.base.simpleimpl;

public abstract class TwoBtnFragCallback {

    public TwoBtnFragCallback() {
        // 基类无实现
    }

    public abstract String getMsg();

    public void leftClick() {
        // 基类无实现
    }

    public abstract void rightClick();

    public String getLeft() {
        return "取消";
    }

    public String getRight() {
        return "确定";
    }
}
