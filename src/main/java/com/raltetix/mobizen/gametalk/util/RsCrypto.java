package com.raltetix.mobizen.gametalk.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the parameters that the notice pages get (AES-128/CBC, PKCS5 padding, Base64 without
 * line breaks). The key and IV are the ones shared with the pages' server.
 */
public class RsCrypto {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "gameduck-landing".getBytes(UTF8);
    private static final byte[] IV = "landing-param-iv".getBytes(UTF8);

    private static RsCrypto instance;

    public static synchronized RsCrypto getInstance() {
        if (instance == null) {
            instance = new RsCrypto();
        }
        return instance;
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
