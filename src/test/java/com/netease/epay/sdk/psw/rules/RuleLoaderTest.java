/*
 * Checks that RuleLoader reads the bundled asset into regular-expression strings, one per line.
 * The asset gives three rules, each matching the sample PIN at its index.
 */
package com.netease.epay.sdk.psw.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuleLoaderTest {

    @Test
    public void rulesAreTheLinesOfTheAsset() {
        List<String> rules = RuleLoader.loadRules(RuntimeEnvironment.getApplication());
        // Order matters: each sample below is matched only against the rule at the same index.
        assertEquals(3, rules.size());
        assertTrue("111111".matches(rules.get(0)));
        assertTrue("123456".matches(rules.get(1)));
        assertTrue("654321".matches(rules.get(2)));
    }
}
