package com.letv.component.core.http.datamodel;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request encryption of the HTTP component's protocol: AES over the ISO-8859-1 bytes of the
 * text, Base64 encoded. The key (16 characters) is the one setting "letv.component.key".
 */
public class Cryptos {
    private static final Charset ISO = Charset.forName("ISO-8859-1");

    public static String encrypt(String text) throws Exception {
        String key = System.getProperty("letv.component.key", "letvcomponentkey");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(ISO), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(ISO)), Base64.NO_WRAP);
    }
}
