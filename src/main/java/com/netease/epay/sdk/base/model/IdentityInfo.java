/*
 * Holds the identity number, the real name and its masked form, and the two upgrade prompt texts.
 */
package com.netease.epay.sdk.base.model;

public class IdentityInfo {
    public String identifyNo;
    public String trueName;
    public String trueNameMask;//去了末尾*的姓名；姓名分为trueName，trueNameMask是考虑到认证一个账号时，用其他账号认证的trueName登录，在选卡界面显示的是带*的name

    public String upgradeTips;//普通场景的认证提示语
    public String upgradeSpecialTips;//特殊场景的认证提示语
}
