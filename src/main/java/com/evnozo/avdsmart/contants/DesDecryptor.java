/*
 * Decrypts DES-CBC data with PKCS5 padding. decryptBase64 turns Base64 text into bytes, passes
 * them with the password to decrypt, and decodes the plaintext as UTF-8.
 */
package com.evnozo.avdsmart.contants;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesDecryptor {

    public static String decryptBase64(String password, String data) {
        // Any failure in Base64 decoding, decryption or UTF-8 conversion is swallowed, so callers
        // get this empty string instead of an exception.
        String result = "";
        
        try {
        	
            byte[] encypt = Base64.decode(data, Base64.DEFAULT);
            
            byte[] encryptedBytes = decrypt(password, encypt);
            
            result = new String(encryptedBytes, "UTF-8");
            
        } catch (Exception e) {
        }
        
        return result;
    }

    public static byte[] decrypt(String password, byte[] data) throws Exception {
        try {
        	
            // DESKeySpec uses the first 8 bytes of the password in the platform default charset
            // and throws for shorter passwords; the catch below rethrows that failure wrapped.
            DESKeySpec spec = new DESKeySpec(password.getBytes());
            
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            
            SecretKey key = factory.generateSecret(spec);
            
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            
            // The IV is a fixed 8-byte literal, the DES block size, so data decrypts only if it
            // was encrypted with this same IV.
            IvParameterSpec iv = new IvParameterSpec("coldfrog".getBytes());
            
            
            
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            
            byte[] array = cipher.doFinal(data);
            
            return array;
            
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
