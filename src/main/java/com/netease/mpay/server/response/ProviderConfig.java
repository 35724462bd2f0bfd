/*
 * Reads one account provider from the server's JSON and puts it on a login screen. getName falls
 * back to a string resource when the name is missing or empty, and bind fills the header and shows
 * the forgotten-password link only when a page is set.
 */
package com.netease.mpay.server.response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.R;

import org.json.JSONObject;

/** One kind of account the account login accepts (its id, name and forgotten-password page). */
public class ProviderConfig {
    public final int id;
    private final String name;
    private final String forgetPasswordUrl;

    public ProviderConfig(JSONObject json) {
        // A JSON without "id" gives id 1, so the empty JSON that LoginConfigs uses for its default
        // provider yields provider 1.
        id = json.optInt("id", 1);
        name = json.optString("name", null);
        forgetPasswordUrl = json.optString("forgetPasswordUrl", null);
    }

    public String getName(Context context) {
        return TextUtils.isEmpty(name) ? context.getString(R.string.netease_mpay__login_default_provider) : name;
    }

    /** Shows the provider's name in the header and links its forgotten-password page, if any. */
    public void bind(final Activity activity, String gameId, View header, TextView forgetPassword) {
        // Only a TextView header gets the name; any other view is left as it is.
        if (header instanceof TextView) {
            ((TextView) header).setText(getName(activity));
        }
        forgetPassword.setVisibility(TextUtils.isEmpty(forgetPasswordUrl) ? View.GONE : View.VISIBLE);
        // The listener is set even when the link is hidden; a GONE view takes no clicks.
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forgetPasswordUrl)));
            }
        });
    }
}
