/*
 * Holds one bank entry of a deduction offer as parsed from JSON, and can turn it into a display
 * line or back into JSON. isUseable gates getDeductionDesc, which chooses between two string
 * resources according to the client-side isMark flag. toJson runs the object back through the
 * shared SdkGson instance and reparses the result into an org.json object.
 */
package com.netease.epay.sdk.train.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.transport.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankJifenDto {

    @SerializedName("bankId")
    private String bankId;
    @SerializedName("jifenBankId")
    private String jifenBankId;
    /**
     * The amounts are kept as strings exactly as received; nothing in this class parses them as
     * numbers.
     */
    @SerializedName("bankJifenAmount")
    private String bankJifenAmount;
    @SerializedName("deductionAmount")
    private String deductionAmount;
    @SerializedName("totalJifenAmount")
    private String totalJifenAmount;
    /**
     * bankName and bankNickName have no setters, so their values come from deserialized JSON.
     */
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankNickName")
    private String bankNickName;
    /**
     * Stays null if the JSON has no limitQuickPayIds key, and getLimitQuickPayIds returns this
     * same list.
     */
    @SerializedName("limitQuickPayIds")
    private ArrayList<String> limitQuickPayIds;
    //客户端的标记符 来判断该bankJifenDto是否被使用 因为bankJifenDtos有多个对象
    @Expose(serialize = false,deserialize = false)
    public boolean isMark;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getJifenBankId() {
        return jifenBankId;
    }

    public void setJifenBankId(String jifenBankId) {
        this.jifenBankId = jifenBankId;
    }

    public String getBankJifenAmount() {
        return bankJifenAmount;
    }

    public void setBankJifenAmount(String bankJifenAmount) {
        this.bankJifenAmount = bankJifenAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public String getTotalJifenAmount() {
        return totalJifenAmount;
    }

    public void setTotalJifenAmount(String totalJifenAmount) {
        this.totalJifenAmount = totalJifenAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNickName() {
        return bankNickName;
    }

    /**
     * True only when bankId, jifenBankId and deductionAmount are all non-null and non-empty,
     * because TextUtils.isEmpty treats null and "" alike. bankJifenAmount and the name fields are
     * not checked.
     */
    public boolean isUseable() {
        if (!TextUtils.isEmpty(bankId) && !TextUtils.isEmpty(jifenBankId) && !TextUtils.isEmpty(deductionAmount)) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<String> getLimitQuickPayIds() {
        return limitQuickPayIds;
    }

    /**
     * Returns "" for an entry that is not usable. A marked entry formats bankNickName with
     * deductionAmount. An unmarked entry formats bankNickName with bankJifenAmount after it passes
     * through LogicUtil.getSplitNum.
     */
    public String getDeductionDesc() {
        String desc = "";
        if (isUseable()) {
            if (isMark) {
                desc = LogicUtil.getStringByRes(R.string.epaysdk_jifen_discount, bankNickName,deductionAmount);
            } else {
                desc = LogicUtil.getStringByRes(R.string.epaysdk_jifen_unused, bankNickName, LogicUtil.getSplitNum(bankJifenAmount));
            }
        }
        return desc;
    }

    /**
     * Goes object to Gson string to JSONObject. If the reparse throws JSONException, the stack
     * trace is printed and null is returned, so callers must handle a null result.
     */
    public JSONObject toJson() {
       Gson gson= SdkGson.getGson();
        String str=gson.toJson(this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
