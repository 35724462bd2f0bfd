/*
 * Static helpers that check whether packages are installed, test whether a custom-scheme link
 * resolves, and hash a package's signing certificates. Signature checks go from getSignatureMd5s
 * to getSignatureHashes, which reads certificates through getSignatures, digests each one,
 * hex-encodes it and keeps the non-empty results. isSignatureMatch compares a given MD5 against
 * that list. The install checks all go through isPackageInstalled, and the class keeps no state.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mostone.open.sdk.MConfigure;
import com.netease.mpay.widget.HexUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * Never returns null: a blank name or no signatures gives an empty list, and empty hashes are
     * skipped, so the list can be shorter than the signature array.
     */
    private static List<String> getSignatureHashes(Context context, String packageName, String algorithmName) {
        List<String> hashes = new ArrayList<String>();
        if (isBlank(packageName)) {
            return hashes;
        }

        Signature[] sigs = getSignatures(context, packageName);
        if (sigs != null && sigs.length > 0) {
            for (Signature sig : sigs) {
                String hash = HexUtils.toHexString(digest(sig.toByteArray(), algorithmName));
                if (!TextUtils.isEmpty(hash)) {
                    hashes.add(hash);
                }
            }
        }
        return hashes;
    }

    /**
     * Null or empty md5 is always false; otherwise the match ignores case, so "AB12" matches
     * "ab12", and an uninstalled package gives an empty list and false.
     */
    public static boolean isSignatureMatch(Context context, String pkgName, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        List<String> md5s = getSignatureMd5s(context, pkgName);
        for (String curMd5 : md5s) {
            if (md5.equalsIgnoreCase(curMd5)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        // True if either of the two QQ packages is present.
        return isMobileQqInstalled(context) || isQqLiteInstalled(context);
    }

    private static boolean isMobileQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isQqLiteInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.qqlite");
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        return isPackageInstalled(context, pkgName);
    }

    public static boolean isYixinInstalled(Context context) {
        return isPackageInstalled(context, "im.yixin");
    }

    public static boolean isNeteaseGlInstalled(Context context) {
        return isPackageInstalled(context, "com.netease.gl");
    }

    /**
     * Null, "" and whitespace-only input such as " \t" count as blank, judged by
     * Character.isWhitespace.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        int cnt = str.length();
        for (int i = 0; i < cnt; i ++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any Throwable, such as NameNotFoundException or a NullPointerException from a null context,
     * is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
        }
        catch (Throwable e) {
            return false;
        }

        return true;
    }

    /**
     * Null or empty input returns null without touching MessageDigest; an unknown algorithm name
     * is logged and also returns null.
     */
    public static byte[] digest(byte[] bytes, String algorithmName) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithmName);
            messageDigest.update(bytes);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.log(e);
        }
        return null;
    }

    public static List<String> getSignatureMd5s(Context context, String packageName) {
        // MD5 gives 16-byte digests before hex encoding.
        return getSignatureHashes(context, packageName, "MD5");
    }

    public static boolean isLoginLinkResolvable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder().scheme("neteaseglauthlogin").authority("applinks").build();
        intent.setData(uri);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null;
    }

    /**
     * Returns null for a blank name, a missing package or a null PackageInfo, so callers must
     * handle null.
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        if (isBlank(packageName)) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // API 28 and later read SigningInfo through GET_SIGNING_CERTIFICATES, while older
            // releases read the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (pkgInfo == null) {
                    return null;
                }
                
                SigningInfo signingInfo = pkgInfo.signingInfo;
                // 应用程序签名是否有多个签名者
                boolean hasMultiSigners = signingInfo.hasMultipleSigners();
                if (hasMultiSigners)
                    // 多个签名者,返回 APK 内容的全部当前签名
                    return signingInfo.getApkContentsSigners();
                else
                    // 一个签名者,应用程序的历史签名,包含它的当前签名
                    return signingInfo.getSigningCertificateHistory();
            } else {
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (pkgInfo == null) {
                    return null;
                }

                return pkgInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught here; it is logged and turned into null.
            Logger.log(e);
        }

        return null;
    }

    public static boolean isMOAppInstalled() {
        try {
            // Any Throwable from the SDK check is logged and reported as not installed.
            return MConfigure.isMOAppInstalled();
        } catch (Throwable e) {
            Logger.log(e);
            return false;
        }
    }
}
