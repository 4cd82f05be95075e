/*
 * Static entry point that forwards crypto and URL calls to CryptoUtils and owns the native side:
 * init() starts it, release() tears it down on the GL thread, and tempKey() supplies the default
 * AES key the CryptoUtils wrappers fall back to.
 */
package com.utils.network;

import com.hourgames.wastelandconquests.AppActivity;
import com.utils.tools.GZipUtils;

import java.io.UnsupportedEncodingException;

public class NetTools {
    public static void init(){
        initJNI();
    }

    public static String aesDefaultDecrypt(byte[] base64_content) {
        return CryptoUtils.decryptBase64(base64_content);
    }

    public static byte[] aesDefaultDecryptC(String base64_content) {
        byte[] temp = null;
        try {
            // If the UTF-8 conversion fails, temp stays null and decryptBase64ToBytes logs the
            // failure and returns null.
            temp = base64_content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return CryptoUtils.decryptBase64ToBytes(temp);
    }

    public final static String UnGZIP(String content, int length) {
        try {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so a string carrying
            // raw gzip bytes converts back to those bytes without loss.
            return new String(GZipUtils.decompress(content.getBytes("ISO-8859-1")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String aesDefaultEncrypt(String content , String custom_key) {
        return CryptoUtils.aesEncryptUrl(content, custom_key);
    }
    public static String aesDefaultEncryptNoURL(String content , String custom_key) {
        return CryptoUtils.aesEncryptNoURL(content, custom_key);
    }

    public static String urlEncode(String url) {
        return CryptoUtils.urlEncode(url);
    }

    public static String urlDecode(String url) {
        return CryptoUtils.urlDecode(url);
    }

    public static String md5Encode(String encryptStr){
        return CryptoUtils.md5Encode(encryptStr);
    }

    public static void release(){
        // releaseJNI is queued onto the GL thread, so release() returns before the native teardown
        // runs.
        AppActivity.instance.glView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                releaseJNI();
            }
        });
    }

    private static native void initJNI();
    private static native void releaseJNI();

    public static native String tempKey();
}
