/*
 * Builds credentials with each of the three builders and checks the login type and validation of
 * their internal form. It also round-trips them through a Parcel, first in the public form and
 * then in the internal form.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.core.UserCredentialsInternal.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCredentialsTest {
    @Test
    public void buildersGiveValidCredentialsAndIncompleteOnesAreRefused() {
        // A token login needs the id, the token and the key; the same build without the key fails
        // validation below.
        UserCredentialsInternal token = new UserCredentials.BuildLoginId().loginId("id").loginToken("tk")
                .loginKey("key").build().intern();
        assertEquals(LoginType.TOKEN, token.getLoginType());
        assertTrue(token.validateData());
        // A cookie login needs a cookie type as well as the cookie.
        UserCredentialsInternal cookie = new UserCredentials.BuildCookie().cookie("c").cookieType("ursCookie").build().intern();
        assertEquals(LoginType.COOKIE, cookie.getLoginType());
        assertTrue(cookie.validateData());
        UserCredentialsInternal account = new UserCredentials.BuildAccount().outerAccountId("o-1").build().intern();
        assertEquals(LoginType.ACCOUNT, account.getLoginType());
        assertTrue(account.validateData());

        assertFalse(new UserCredentials.BuildLoginId().loginId("id").loginToken("tk").build().intern().validateData());
        assertFalse(new UserCredentials.BuildCookie().cookie("c").build().intern().validateData());
        // An account login with no outer account id fails validation.
        assertFalse(new UserCredentials.BuildAccount().build().intern().validateData());
    }

    @Test
    public void credentialsKeepTheirLoginTypeThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new UserCredentials.BuildCookie().cookie("c").cookieType("ursCookie").build().writeToParcel(parcel, 0);
        // The read position has to return to the start before createFromParcel, or reading would
        // begin after the written data.
        parcel.setDataPosition(0);
        UserCredentialsInternal cookie = UserCredentials.CREATOR.createFromParcel(parcel).intern();
        assertEquals(LoginType.COOKIE, cookie.getLoginType());

        parcel = Parcel.obtain();
        cookie.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The internal form has its own CREATOR, and the cookie value survives this second trip as
        // well.
        cookie = UserCredentialsInternal.CREATOR.createFromParcel(parcel);
        assertEquals(LoginType.COOKIE, cookie.getLoginType());
        assertEquals("c", cookie.cookie);
    }
}
