/*
 * Under Robolectric's default application, values written with seep and dataFormH5 are not read
 * back. Both reads give null and seepVersion is 0.
 */
package com.netease.epay.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataSeepInTest {

    @Test
    public void thisHostIsNotTheWalletAppSoNothingIsKept() {
        AppDataSeepIn.seep(RuntimeEnvironment.getApplication(), AppDataSeepIn.KEY_MULTI_OPEN, "1");
        AppDataSeepIn.dataFormH5(RuntimeEnvironment.getApplication(), "h5");
        assertNull(AppDataSeepIn.read(AppDataSeepIn.KEY_MULTI_OPEN));
        assertNull(AppDataSeepIn.readDataFormH5());
        assertEquals(0, AppDataSeepIn.seepVersion());
    }
}
