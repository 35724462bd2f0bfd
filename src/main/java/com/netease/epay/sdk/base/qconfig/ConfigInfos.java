/*
 * Gson-mapped holder for the "configInfos" list of ConfigObj entries.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfos {
    @SerializedName("configInfos")
    public List<ConfigObj> configInfos;
}
