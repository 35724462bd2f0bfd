/*
 * Checks the crypto helpers against the JDK's own code. Base64Codec must match java.util.Base64
 * and decode its own output back. Whatever CipherUtils encrypts is decrypted here with a stock
 * Cipher, which fixes the padding and IV each helper has to use.
 */
package com.netease.epay.brick.shareid.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class CipherUtilsTest {

    @Test
    public void base64RoundTripsWithPadding() {
        // Lengths 0 to 4 cover every padding case: 3 bytes need no '=', 2 bytes end in one, and 1
        // or 4 bytes end in two.
        for (String s : new String[]{"", "a", "ab", "abc", "abcd"}) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            String encoded = Base64Codec.encode(bytes);
            assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
            assertArrayEquals(bytes, Base64Codec.decode(encoded));
        }
    }

    @Test
    public void rsaEncryptIsReadableWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64Codec.encode(pair.getPublic().getEncoded());

        String sealed = CipherUtils.rsaEncrypt(publicKey, "secret".getBytes(StandardCharsets.UTF_8));

        // Because this decrypts with PKCS1 padding, rsaEncrypt must produce PKCS1-padded RSA
        // output, returned as Base64.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("secret", new String(cipher.doFinal(Base64Codec.decode(sealed)), StandardCharsets.UTF_8));
        // A public key that can't be parsed yields an empty string rather than an exception.
        assertEquals("", CipherUtils.rsaEncrypt("AAAA", new byte[]{1}));
    }

    @Test
    public void aesEncryptIsCbcWithAZeroIv() throws Exception {
        // The JDK has no PKCS7Padding; Android's provider and BouncyCastle have it.
        Security.addProvider(new BouncyCastleProvider());
        try {
            byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
            byte[] sealed = CipherUtils.aesEncrypt("secret".getBytes(StandardCharsets.UTF_8), key);

            // With AES's 16-byte block, PKCS5Padding removes the same bytes as PKCS7. The all-zero
            // 16-byte IV is the IV aesEncrypt has to use.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            assertEquals("secret", new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
        } finally {
            // The provider is removed even if the test fails, so it doesn't stay registered for
            // later tests in the same JVM.
            Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME);
        }
    }
}
