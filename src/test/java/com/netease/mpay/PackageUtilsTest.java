/*
 * Checks, under Robolectric, which apps the SDK reports as installed and how it matches a
 * package's signing certificate against an MD5 hex digest. The test package manager starts with
 * none of the probed apps. The test then installs one package with a single five-byte certificate,
 * computes that certificate's digest itself, and passes it back in upper case, altered, and for a
 * package that is not installed.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {
    @Test
    public void installedAppsAndSignatureMd5Matching() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PackageUtils.isWeChatInstalled(context));
        assertFalse(AppChecker.isQqInstalled(context));

        byte[] cert = {1, 2, 3, 4, 5};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.qqlite";
        info.signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[]{new Signature(cert)});
        shadowOf(context.getPackageManager()).installPackage(info);

        assertTrue(AppChecker.isQqInstalled(context));
        // A positive BigInteger built from the 16-byte digest and printed with %032x gives 32
        // lower-case hex digits with leading zeros kept. The upper-case match below therefore
        // shows that case is ignored.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
        assertEquals(1, PackageUtils.getSignatureMd5s(context, "com.tencent.qqlite").size());
        assertTrue(PackageUtils.isSignatureMatch(context, "com.tencent.qqlite", md5.toUpperCase()));
        assertFalse(PackageUtils.isSignatureMatch(context, "com.tencent.qqlite", "00" + md5.substring(2)));
        assertFalse(PackageUtils.isSignatureMatch(context, "com.tencent.mm", md5));
        assertFalse(PackageUtils.isMOAppInstalled());
    }
}
