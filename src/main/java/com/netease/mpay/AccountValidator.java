package com.netease.mpay;

import android.content.Context;
import android.util.Patterns;

import com.netease.mpay.server.response.LoginConfigs;
import com.netease.mpay.server.response.ProviderConfig;
import com.netease.mpay.view.widget.MobileNumberInput;

/** Checks the form of a typed account: an e-mail address or a mobile number. */
public class AccountValidator {
    public static boolean isValid(String account) {
        return Patterns.EMAIL_ADDRESS.matcher(account).matches() || !MobileNumberInput.isInvalid(account);
    }

    /** The template filled with the name of the game's provider whose id is given. */
    public static String formatError(Context context, String gameId, int templateResId, int providerId) {
        ProviderConfig named = null;
        for (ProviderConfig provider : LoginConfigs.get(context, gameId).getProviders(context)) {
            if (named == null || provider.id == providerId) {
                named = provider;
            }
        }
        return context.getString(templateResId, named.getName(context));
    }
}
