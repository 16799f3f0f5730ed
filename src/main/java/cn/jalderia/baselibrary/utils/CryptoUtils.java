/*
 * Encrypts and decrypts strings with AES-CBC. Both public methods go through crypt, which turns
 * any cipher failure into IllegalArgumentException.
 */
package cn.jalderia.baselibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request/response cipher: AES-CBC (PKCS5 padding) with the given 16-character key and IV,
 * carried as Base64 text.
 */
public class CryptoUtils {

    public static String encrypt(String text, String key, String iv) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key, iv);
        // NO_WRAP leaves out the line breaks that Base64 would otherwise insert.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, String iv) {
        // DEFAULT decoding accepts both wrapped and unwrapped Base64 input.
        byte[] out = crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT), key, iv);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV are the raw UTF-8 bytes of the strings. AES needs 16, 24 or 32 key
            // bytes and CBC a 16-byte IV; other lengths make init throw, which crypt reports as
            // IllegalArgumentException.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("crypt failed", e);
        }
    }
}
