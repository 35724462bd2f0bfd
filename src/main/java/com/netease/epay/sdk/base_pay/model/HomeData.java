package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base_pay.R;

import java.util.List;

/**
 * Parts of the pay home's data: the online banks and the order's deduction.
 */
public class HomeData {

    public static class EbankInfo {
        public List<Ebank> ebanks;

        /**
         * An online bank. The schema pull state and the fetched jump scheme are the client's own:
         * 0 not pulled, 1 requesting, 2 bank app missing, 3 in flight, 4 done.
         */
        public static class Ebank implements IPayChooser {
            public String ebankUrl;
            public String bankId;
            public String availableAppBankId;
            public String bankName;
            public transient String schemaJumpUrl;
            private transient int schemaPullState;

            public int getSchemaPullState() {
                return schemaPullState;
            }

            public void setSchemaPullState(int schemaPullState) {
                this.schemaPullState = schemaPullState;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getTitle() {
                return bankName;
            }

            @Override
            public String getDesp() {
                return null;
            }

            @Override
            public boolean isUsable() {
                return true;
            }
        }
    }

    public static class Deduction {
        public boolean hasDeduction;
        public PromotionInfo promotionInfo;
    }

    public static class PromotionInfo {
        public List<Promotion> promotions;
    }
}
