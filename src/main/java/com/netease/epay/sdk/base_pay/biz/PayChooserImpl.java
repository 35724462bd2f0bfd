/*
 * Supplies an empty placeholder IPayChooser: newInstance returns an anonymous subclass that
 * reports itself unusable, returns null for all text and icon URL getters, and gives the default
 * bank icon.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.support.annotation.Keep;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

@Keep
public abstract class PayChooserImpl implements IPayChooser {

    public static IPayChooser newInstance() {
        return new PayChooserImpl() {
            @Override
            public boolean isUsable() {
                // PayTableShowConfigHelper treats this placeholder like no chooser and falls back
                // to balance or a card.
                return false;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getDesp() {
                return null;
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
        };
    }
}
