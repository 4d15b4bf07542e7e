/*
 * Converts whole files to and from URL-safe Base64 text, and encrypts or decrypts strings with
 * DES, with the ciphertext carried as Base64. encodeFileToBase64 and decodeToFile work as a pair:
 * the first writes the Base64 text of a file, and the second reads that text back through
 * readFileText and writes the decoded bytes. The string ciphers come in matching pairs.
 * decryptMy/encryptMy and decryptSqx/encryptSqx build their key text by placing formatId between
 * fixed strings. decryptWithTable/encryptWithTable take their key from digitsToKey, which reads
 * the shared secretHash of the DeviceInfo2 instance. Failures are caught and reported as an empty
 * string, a null result or a deleted target file, never thrown to the caller.
 */
package com.my.peiyinapp.bl.common;

import android.util.Base64;

import com.my.peiyinapp.DeviceInfo2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileCipher {
    static {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    }

    /*
     *    传入源文件路径，将文件base64编码，存入目标文件路径
     */
    public static String encodeFileToBase64(String sFilePath, String tFilePath) {

        byte[] data = null;
        String base64Text = "";
        File file = new File(sFilePath);

        try {

            FileInputStream in = new FileInputStream(file);
            //读取文件中的内容到data中，以字节数组形式存储
            data = new byte[(int) file.length()];
            // The whole file is read into one array sized from file.length(), so the entire file
            // is held in memory at once.
            in.read(data);
            in.close();
            //把字节数组数据转换成字符串
            base64Text = Base64.encodeToString(data, Base64.URL_SAFE);
            // The text above uses Android's URL_SAFE alphabet and, without NO_WRAP, is split into
            // lines; decodeToFile reverses it with the same flag after readFileText has joined the
            // lines.
            File fout = new File(tFilePath);
            if (!fout.exists())
                fout.createNewFile();
            // Opening with append set to false truncates any existing content, so the target holds
            // only this encoding.
            FileOutputStream out = new FileOutputStream(tFilePath, false);
            try {
                out.write(base64Text.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty source file also produces an empty string, so callers cannot tell an empty
            // source from a failure.
            base64Text = "";
        }

        return base64Text;
    }

    /*
     *    传入文件路径，返回字符串
     */
    private static String readFileText(String filePath) {
        StringBuffer stringBuffer = new StringBuffer();
        String line;
        BufferedReader reader;
        InputStreamReader inputStreamReader;
        FileInputStream fin;
        try {

            // Lines are decoded as UTF-8 and appended without their terminators, so every line
            // break is dropped; for a wrapped Base64 file this rejoins the text into one string.
            fin = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(fin, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            while (true) {
                line = reader.readLine();
                if (line == null)
                    break;
                stringBuffer.append(line);
            }
            reader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // null rather than an empty string signals a read failure, and decodeToFile uses it to
            // delete the target.
            return null;
        }
        line = stringBuffer.toString();
        return line;
    }

    /*
     *    DES解密，密文为base64编码
     */
    public static String decryptMy(String cryptStr, String formatId) {
        try {

            // DESKeySpec uses only the first 8 bytes of this key text, and text shorter than 8
            // bytes makes it throw, which ends in a null result.
            String strKey = "KEY_PREFIX_1" + formatId + "KEY_SUFFIX";
            DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            // The bare "DES" name leaves mode and padding to the provider's defaults, so
            // encryption and decryption must use the same defaults for results to match.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);//用密匙初始化Cipher对象
            // DEFAULT decoding also accepts the single-line NO_WRAP output of encryptMy; the plain
            // bytes become a String in the platform charset, matching str.getBytes() on the
            // encrypting side.
            return new String(cipher.doFinal(Base64.decode(cryptStr, Base64.DEFAULT)));
        } catch (Exception e) {

        }
        // Any failure, such as malformed Base64, a wrong key or bad padding, is swallowed and
        // returns null.
        return null;
    }

    /*
     *    DES加密，结果为base64编码
     */
    public static String encryptSqx(String str, String formatId) {
        try {

            // The second prefix gives a different key text from encryptMy, so output from this
            // method is meant to be read with decryptSqx.
            String strKey = "KEY_PREFIX_2" + formatId + "KEY_SUFFIX";
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // NO_WRAP produces a single-line Base64 string with no line breaks.
            return new String(android.util.Base64.encode(cipher.doFinal(str.getBytes()), android.util.Base64.NO_WRAP));
        } catch (Exception e) {

        }
        return null;
    }

    public static String decryptWithTable(String cryptStr, String uuid) {
        try {

            // A uuid containing any non-digit character makes digitsToKey throw, so this call
            // returns null.
            String strKey = digitsToKey(uuid);
            DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);//用密匙初始化Cipher对象
            return new String(cipher.doFinal(Base64.decode(cryptStr, Base64.DEFAULT)));
        } catch (Exception e) {

        }
        return null;
    }

    /*
     *    DES加密，结果为base64编码
     */
    public static String encryptMy(String str, String formatId) {
        try {

            String strKey = "KEY_PREFIX_1" + formatId + "KEY_SUFFIX";
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return new String(Base64.encode(cipher.doFinal(str.getBytes()), Base64.NO_WRAP));
        } catch (Exception e) {

        }
        return null;
    }


    /*
     *    DES解密，密文为base64编码
     */
    public static String decryptSqx(String cryptStr, String formatId) {
        try {

            String strKey = "KEY_PREFIX_2" + formatId + "KEY_SUFFIX";
            DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);//用密匙初始化Cipher对象
            return new String(cipher.doFinal(Base64.decode(cryptStr, Base64.DEFAULT)));
        } catch (Exception e) {

        }
        return null;
    }

    /*
     *    在uuid后按其每位数字从映射表中取字符拼接，作为密钥
     */
    public static String digitsToKey(String uuid) {
        // The key is the uuid followed by one secretHash character per uuid digit, indexed by that
        // digit; for uuid "305" the result is "305" plus the characters at index 3, 0 and 5, which
        // is twice the uuid's length.
        StringBuilder key = new StringBuilder();
        key.append(uuid);
        String map = DeviceInfo2.getInstance().secretHash;
        char[] chars = uuid.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char aChar = chars[i];
            // Integer.parseInt throws NumberFormatException on any non-digit, such as a letter or
            // '-', and this method does not catch it.
            int idx = Integer.parseInt(String.valueOf(aChar));
            // secretHash needs at least ten characters to cover digit 9; a shorter map makes
            // substring throw.
            String substring = map.substring(idx, idx + 1);
            key.append(substring);
        }
        return key.toString();
    }

    public static String encryptWithTable(String str, String uuid) {
        try {

            // An empty uuid gives an empty key, which DESKeySpec rejects, so the result is null.
            String strKey = digitsToKey(uuid);
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return new String(Base64.encode(cipher.doFinal(str.getBytes()), Base64.NO_WRAP));
        } catch (Exception e) {

        }
        return null;
    }


    /*
     *    将base64解码并写入目标文件路径
     */
    public static void decodeToFile(String sFilePath, String tFilePath) {

        //读取文件中的 base64 字符串
        String data = readFileText(sFilePath);
        // On a read failure the target is deleted so that no earlier output is left in its place.
        if (data == null) {
            new File(tFilePath).delete();
            return;
        }
        //将base64字符串解码为字节数组
        byte[] decode = Base64.decode(data, Base64.URL_SAFE);

        // Malformed Base64 makes the decode above throw IllegalArgumentException outside this try,
        // so that case reaches the caller; write errors here are printed and ignored.
        try {

            FileOutputStream out = new FileOutputStream(tFilePath);
            try {
                out.write(decode);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
