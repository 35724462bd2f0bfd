/*
 * One config entry. DataSupport stores it as a row of the DiamondConfig table keyed by configKey,
 * and Gson fills it from sync responses through the serialized names. The hash is sent back to the
 * server so it can compare the value the client holds.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

@TableName("DiamondConfig")
public class ConfigObj extends DataSupport {

    //hash字段保存configValueHash，val字段保存当前缓存的数据，key字段保存configKey

    @PrimaryKey("key")
    @SerializedName("configKey")
    public String configKey;

    @ColumnField("hash")
    @SerializedName("configValueHash")
    public String configHash;

    @ColumnField("val")
    @SerializedName("configValue")
    public String configValue;

    //需要无参构造器，下面就是
    public ConfigObj() {
        super();
    }

    /**
     * ConfigQuery.preInit uses this constructor with a default value and an empty hash before
     * calling query() on the object.
     */
    public ConfigObj(String key, String value, String hash) {
        configKey = key;
        configHash = hash;
        configValue = value;
    }

    @Override
    public String toString() {
        // The field order here is hash, val, key, which follows the table column names and not the
        // declaration order.
        return "ConfigObj{" +
                "hash='" + configHash + '\'' +
                ", val='" + configValue + '\'' +
                ", key='" + configKey + '\'' +
                '}';
    }
}
