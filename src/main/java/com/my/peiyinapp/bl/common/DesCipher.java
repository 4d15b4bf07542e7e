/*
 * Encrypts and decrypts strings with DES, placing the caller's key between fixed text and carrying
 * the ciphertext as Base64. Each call builds its own key and cipher, so calls share no state. Any
 * failure is logged as an analytics event and returns null, so callers must check for null.
 */
package com.my.peiyinapp.bl.common;

import android.util.Base64;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.payment.analytics.EventTracker;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    public static String encrypt(String decrypted,String key) {
        try {
            // DESKeySpec reads only the first 8 bytes, so with an ASCII key only its first six
            // characters after the two-character prefix affect the result. The added text also
            // meets the 8-byte minimum even when the key is empty.
            key = "my"+key+"peiyinapp";
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // Both methods request the same bare "DES" transformation, so the provider's default
            // mode and padding match on each side.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return new String(Base64.encode(
                    cipher.doFinal(decrypted.getBytes()),
                    Base64.NO_WRAP));
        }catch (Exception e){
            EventTracker.trackEventWithLabel(MyApplication.getInstance(),"encryptError",e.getMessage()+" text: "+decrypted);
            return null;
        }
    }

    public static String decrypt(String decrypted,String key) {
        try {
            key = "my"+key+"peiyinapp";
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // DEFAULT decoding accepts input with or without line breaks, so the single-line
            // NO_WRAP output of encrypt decodes here.
            return new String(cipher.doFinal(
                    android.util.Base64.decode(decrypted, android.util.Base64.DEFAULT)));
        }catch (Exception e){
            EventTracker.trackEventWithLabel(MyApplication.getInstance(),"decryptError",e.getMessage()+" text: "+decrypted);
            return null;
        }
    }
}
