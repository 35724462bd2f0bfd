/*
 * Encrypts data in two one-shot forms through the JCE. RSA with PKCS#1 padding takes a public key
 * given as Base64 X.509 text and returns Base64 ciphertext. AES in CBC mode takes raw key bytes,
 * uses a fixed IV and returns raw ciphertext. Caught exceptions go to logError, which does
 * nothing, so a failure shows only in the fallback result: an empty string from rsaEncrypt and
 * null from aesEncrypt.
 */
package com.netease.epay.brick.shareid.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    /**
     * Sixteen bytes is one AES block, the IV length CBC needs; every aesEncrypt call uses this
     * same array.
     */
    private final static byte[] iv = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public static String rsaEncrypt(String publicKeyString, byte[] data) {
        String encryptedDataStr = "";
        try {
            byte[] keyBytes = Base64Codec.decode(publicKeyString);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // A single doFinal means the data must fit in one RSA block, which is the modulus
            // length minus 11 bytes for PKCS#1 padding: 245 bytes for a 2048-bit key. Longer data
            // throws, and the result stays empty.
            byte[] encryptedData = cipher.doFinal(data);
            encryptedDataStr = Base64Codec.encode(encryptedData);
        } catch (NoSuchAlgorithmException e) {
            logError(e);
        } catch (NoSuchPaddingException e) {
            logError(e);
        } catch (InvalidKeyException e) {
            logError(e);
        } catch (InvalidKeySpecException e) {
            logError(e);
        } catch (IllegalBlockSizeException e) {
            logError(e);
        } catch (BadPaddingException e) {
            logError(e);
        } catch (Exception e) {
            logError(e);
        }

        // Empty only on failure, because the Base64 of RSA ciphertext is never empty.
        return encryptedDataStr;
    }

    // Errors are deliberately swallowed.
    protected static void logError(Exception e) {
    }

    public static byte[] aesEncrypt(byte[] originalDataBytes, byte[] raw) {
        byte[] encrypted = null;
        try {
            // The key must be 16, 24 or 32 bytes; any other non-empty length fails at init, and
            // the method returns null.
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            encrypted = cipher.doFinal(originalDataBytes);
        } catch (NoSuchAlgorithmException e) {
            logError(e);
        } catch (NoSuchPaddingException e) {
            logError(e);
        } catch (InvalidKeyException e) {
            logError(e);
        } catch (IllegalBlockSizeException e) {
            logError(e);
        } catch (BadPaddingException e) {
            logError(e);
        } catch (InvalidAlgorithmParameterException e) {
            logError(e);
        }

        return encrypted;
    }

}
