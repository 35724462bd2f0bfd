/*
 * Checks runtime permissions and starts the SDK's permission and content-permission activities,
 * calling the caller's listener at once when nothing needs asking. requestPermissions sorts
 * PermissionItem entries by type: type 1 is asked whenever it is not granted, while types 2 and 3
 * are asked only if the name is also absent from a list kept in AccountStore, to which it is added
 * as it is chosen. Granted checks pick ContextCompat or PermissionChecker from the app's target
 * SDK, which getTargetSdkVersion reads from the package manager.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.netease.mpay.ContentPermissionCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.Navigator;
import com.netease.mpay.PermissionCallback;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.ContentPermissionParams;
import com.netease.mpay.intent.PermissionParams;
import com.netease.mpay.storage.AccountStore;
import com.netease.mpay.storage.config.SdkSettings;
import com.netease.mpay.storage.model.Session;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * Parcelable so a list of items can travel to PermissionActivity inside PermissionParams.
     */
    public static class PermissionItem implements Parcelable {

        public PermissionItem(String name, int flag, int sequence, int type) {
            this.name = name;
            this.flags = flag;
            this.sequence = sequence;
            this.type = type;
        }

        public String name;
        public int flags;
        public int sequence;
        public int type;

        /**
         * Fields must be read in the same order writeToParcel writes them: name, flags, sequence,
         * type.
         */
        protected PermissionItem(Parcel in) {
            name = in.readString();
            flags = in.readInt();
            sequence = in.readInt();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // this.flags is needed because the method parameter named flags hides the field.
            dest.writeInt(this.flags);
            dest.writeInt(sequence);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PermissionItem> CREATOR = new Creator<PermissionItem>() {
            @Override
            public PermissionItem createFromParcel(Parcel in) {
                return new PermissionItem(in);
            }

            @Override
            public PermissionItem[] newArray(int size) {
                return new PermissionItem[size];
            }
        };
    }

    /**
     * Returns the target SDK from this app's package info, or 0 after logging any failure.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            int result;
            // Target SDK 23 or higher uses ContextCompat; a lower target, including the 0 returned
            // on lookup failure, uses PermissionChecker.
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                result = ContextCompat.checkSelfPermission(context, permission);
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission);
            }
            return result == PermissionChecker.PERMISSION_GRANTED;
        } catch (Exception e) {
            // Any exception counts as not granted, so the item is treated as still needing a
            // request.
            return false;
        }
    }

    public static void requestPermissions(Activity activity, final String systemGameId, final String mainGameId, MpayConfig mpayConfig, ArrayList<PermissionItem> permissionItems, boolean showDialog, PermissionCallback.Listener callback) {
        if (callback == null) {
            // With no callback nothing is checked or launched.
            return;
        }
        // Below API 23, or for a null or empty list, there is nothing to ask at runtime, so the
        // callback finishes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionItems != null && permissionItems.size() >= 1) {
            ArrayList<PermissionItem> filterItems = new ArrayList<>();
            Session session = null;
            // Items whose type is not 1, 2 or 3 match no case and are dropped from the request.
            for (PermissionItem item : permissionItems) {
                switch (item.type) {
                    case 1:
                        if (!hasPermission(activity, item.name)) {
                            filterItems.add(item);
                        }
                        break;
                    // types 2 and 3 are only requested once; requested names are remembered in the store
                    case 2:
                    case 3:
                        // The stored list is loaded at most once per call, on the first type 2 or
                        // 3 item.
                        if (session == null) {
                            session = new AccountStore(activity, systemGameId).permissions().load();
                        }
                        // The name is recorded and saved as soon as it is chosen, before any
                        // result is known, so a later call skips it even if the user denies it.
                        if (!session.contains(item.name) && !hasPermission(activity, item.name)) {
                            filterItems.add(item);
                            session.add(item.name);
                            new AccountStore(activity, systemGameId).permissions().save(session);
                        }
                        break;
                }
            }

            // Every item was granted, already recorded or skipped, so the callback finishes
            // without opening an activity.
            if (filterItems.size() < 1) {
                callback.onFinish();
                return;
            }

            BaseIntentParams.Builder baseParam = new BaseIntentParams.Builder(systemGameId, mainGameId, mpayConfig);
            PermissionParams params = new PermissionParams(baseParam, filterItems, showDialog, callback);
            // The callback travels with the params; this method does not call it on this path.
            Navigator.launch(activity, Navigator.Target.PermissionActivity, params, null, null);
        } else {
            callback.onFinish();
        }
    }

    public static void requestContentPermission(Activity activity, final String systemGameId, final String mainGameId, MpayConfig mpayConfig, Uri uri, ContentPermissionCallback.Listener callback) {
        if (callback == null) {
            return;
        }
        // A null uri or the SDK setting that turns content permission off ends the request at once
        // through onFinish.
        if (uri == null || SdkSettings.current.isContentPermissionDisabled()) {
            callback.onFinish();
        } else {
            BaseIntentParams.Builder baseParam = new BaseIntentParams.Builder(systemGameId, mainGameId, mpayConfig);
            ContentPermissionParams params = new ContentPermissionParams(baseParam, uri, callback);
            Navigator.launch(activity, Navigator.Target.ContentPermissionActivity, params, null, null);
        }
    }

}
