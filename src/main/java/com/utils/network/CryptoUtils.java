/*
 * Converts strings and bytes to and from the encoded forms the network layer uses: AES encryption
 * wrapped in Base64 and optionally URL-encoded, the matching Base64-then-AES decryption, URL
 * encoding helpers and an uppercase hex MD5 digest. The string and byte wrappers use
 * NetTools.tempKey() as the default key and pass the same 16-character ASCII string as IV, so they
 * always take the CBC branch of aesEncrypt and aesDecrypt. Failures are logged through DebugLog
 * and turned into an empty string or null rather than thrown.
 */
package com.utils.network;

import android.util.Base64;

import com.utils.tools.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p/>
 * 加解密及URL处理相关
 */

public class CryptoUtils {
    /**
     * 解密
     *
     * @param content 待解密内容
     * @return 解密之后的数据
     */
    public static String decryptBase64(byte[] content) {
        // Stays empty if any step throws, including a Base64 error or the null that aesDecrypt
        // returns on a bad key, so callers get "" instead of an exception.
        String result = "";
        try {
            byte decode[] = Base64.decode(content, Base64.DEFAULT);

            // The key is the native tempKey() string as default-charset bytes; it must come to 16,
            // 24 or 32 bytes or aesDecrypt returns null.
            result = new String(aesDecrypt(decode,NetTools.tempKey().getBytes(), "gamever933445527".getBytes()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.logException("SecurityTools", e);
        } catch (NullPointerException e) {
            DebugLog.logException("SecurityTools", e);
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }

        // A plaintext that is literally the text null is treated as no data.
        if (result.equals("null")) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * Same Base64-then-AES path as decryptBase64 but returns raw bytes; null means bad Base64, a
     * wrong key length or a failed decryption.
     */
    public static byte[] decryptBase64ToBytes(byte[] content) {
        try {
            byte decode[] = Base64.decode(content, Base64.DEFAULT);
            return aesDecrypt(decode,NetTools.tempKey().getBytes() , "gamever933445527".getBytes());
        } catch (NullPointerException e) {
            DebugLog.logException("SecurityTools", e);
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }
        return null;
    }

    /**
     * aes解密算法
     *
     * @param content           待解密内容
     * @param key               key的位长度为128,192,256
     * @param initialization_vector 初始化向量，只能为16位的长度
     * @return 解密之后的数据，失败时为null
     */
    public static byte[] aesDecrypt(byte[] content, byte[] key, byte[] initialization_vector) {
        // Key lengths of 16, 24 and 32 bytes select AES-128, -192 and -256; any other length is
        // rejected before Cipher is touched.
        if (key == null
                || (key.length != 16 && key.length != 24 && key.length != 32)) {
            DebugLog.logMessage("SecurityTools", "key's bit length is not 128/192/256");
            return null;
        }
        if (initialization_vector != null && initialization_vector.length != 16) {
            DebugLog.logMessage("SecurityTools", "iv's bit length is not 16");
            return null;
        }

        Cipher aes;
        try {
            SecretKeySpec keySpec;
            // A 16-byte IV selects CBC mode; a null IV falls back to ECB, which takes no IV
            // parameter.
            if (initialization_vector != null) {
                keySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
                aes = Cipher.getInstance("AES/CBC/PKCS7Padding");
                aes.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
                        initialization_vector));
            } else {
                keySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
                aes = Cipher.getInstance("AES/ECB/PKCS7Padding");
                aes.init(Cipher.DECRYPT_MODE, keySpec);
            }
            // doFinal removes the padding; a wrong key, IV or ciphertext length can throw here and
            // is logged, giving null.
            content = aes.doFinal(content);
            return content;
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }

        return null;
    }

    /**
     * Encrypts, Base64-encodes without line breaks, then URL-encodes so the '+', '/' and '=' that
     * Base64 emits become percent escapes.
     */
    public static String aesEncryptUrl(String content, String tkey) {
        String result = "";
        if (tkey == null || tkey.length() == 0) {
            tkey = NetTools.tempKey();
        }

        try {
            result = CryptoUtils.urlEncode(Base64.encodeToString(aesEncrypt(content.getBytes(), tkey.getBytes(), "gamever933445527".getBytes()), Base64.NO_WRAP));
        } catch (NullPointerException e) {
            DebugLog.logException("SecurityTools", e);
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }

        if (result.equals("null")) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * Same as aesEncryptUrl but returns the raw NO_WRAP Base64, which may still contain '+', '/'
     * and '='.
     */
    public static String aesEncryptNoURL(String content, String tkey) {
        String result = "";
        if (tkey == null || tkey.length() == 0) {
            tkey = NetTools.tempKey();
        }

        try {
            result = Base64.encodeToString(aesEncrypt(content.getBytes(), tkey.getBytes(), "gamever933445527".getBytes()), Base64.NO_WRAP);
        } catch (NullPointerException e) {
            DebugLog.logException("SecurityTools", e);
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }

        if (result.equals("null")) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * Mirror of aesDecrypt in ENCRYPT_MODE, except that bad key or IV lengths return null without
     * a log message.
     */
    public static byte[] aesEncrypt(byte[] content, byte[] key, byte[] initialization_vector) {
        if (key == null
                || (key.length != 16 && key.length != 24 && key.length != 32)) {
            return null;
        }
        if (initialization_vector != null && initialization_vector.length != 16) {
            return null;
        }

        Cipher aes;
        try {
            SecretKeySpec keySpec;
            if (initialization_vector != null) {
                keySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
                aes = Cipher.getInstance("AES/CBC/PKCS7Padding");
                aes.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(
                        initialization_vector));
            } else {
                keySpec = new SecretKeySpec(key, "AES/ECB/PKCS7Padding");
                aes = Cipher.getInstance("AES/ECB/PKCS7Padding");
                aes.init(Cipher.ENCRYPT_MODE, keySpec);
            }
            // PKCS7 padding grows the output to the next multiple of 16 bytes, e.g. 20 bytes of
            // plaintext give 32 of ciphertext and exactly 16 also give 32.
            content = aes.doFinal(content);
            return content;
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }

        return null;
    }

    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url);
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }
        // Form encoding turns spaces into '+' and already escapes a literal '+' as %2B, so this
        // only affects spaces: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
        return url.replaceAll("\\+", "%20");
    }

    public static String urlDecode(String url) {
        try {
            // If decoding throws, such as on a malformed % escape, the input is returned
            // unchanged.
            return URLDecoder.decode(url);
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
        }
        return url;
    }

    public static String md5Encode(String sswd){
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            DebugLog.logException("SecurityTools", e);
            return "";
        }

        // Each char is narrowed to its low 8 bits, so ASCII text hashes as its ASCII bytes while
        // characters above 255 lose their high bits.
        char[] chars = sswd.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        byte[] md5Bytes = md5.digest(bytes);
        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns the signed byte -1 into 255 ("ff"), and values below 16 get
            // a leading zero, e.g. 10 becomes "0a", so the result is always 32 hex digits.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString().toUpperCase();
    }
}
