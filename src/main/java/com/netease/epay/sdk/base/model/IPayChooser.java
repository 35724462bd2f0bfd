/*
 * Read-only view of a payment choice: icon, label, texts and whether it is usable.
 */
package com.netease.epay.sdk.base.model;

public interface IPayChooser {

    String getIconUrl();

    int getIconDefaultRes();

    String getLabel();

    String getTitle();

    String getDesp();

    boolean isUsable();

}
