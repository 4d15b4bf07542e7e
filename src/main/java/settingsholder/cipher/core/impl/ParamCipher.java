package settingsholder.cipher.core.impl;

import com.my.peiyinapp.bl.common.FileCipher;

/**
 * Body cipher of ParamEncryptInterceptor (chat, tts v9 and biz requests): DES with the "WithTable"
 * key built from the cmd's digits, as FileCipher does it. The app name a and time t of the URL are
 * handed in but do not enter the key.
 */
public enum ParamCipher {
    INSTANCE;

    /** Returns null when the body can't be encrypted (as the FileCipher methods do). */
    public String encrypt(String body, String c, String a, String t) {
        return FileCipher.encryptWithTable(body, c);
    }
}
