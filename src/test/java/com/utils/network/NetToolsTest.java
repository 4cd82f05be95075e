/*
 * Checks NetTools' AES helpers against a Cipher built directly with AES/CBC/PKCS5Padding and a
 * fixed IV. It then checks the URL, MD5 and gzip helpers, and finally that keys and IVs of the
 * wrong length are refused. The round-trip half sets the game.tempKey property and passes an empty
 * key, and clearTempKey removes that property after each test.
 */
package com.utils.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NetToolsTest {
    /**
     * 16 ASCII characters make a 16-byte AES-128 key, and the IV is also 16 bytes, the length CBC
     * needs for AES.
     */
    private static final String KEY = "0123456789abcdef";
    private static final byte[] IV = "gamever933445527".getBytes(StandardCharsets.UTF_8);

    @After
    public void clearTempKey() {
        // Removing the property keeps the temporary key from reaching later tests in the same JVM.
        System.clearProperty("game.tempKey");
    }

    @Test
    public void aesWithAGivenKeyOrTheGamesTempKeyTurnsBack() throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(IV));
        // The expected value is the Base64 text of the ciphertext, and the variant without NoURL
        // must return that text URL-encoded.
        String expected = Base64.getEncoder().encodeToString(aes.doFinal("gold=100&id=7".getBytes()));
        assertEquals(expected, NetTools.aesDefaultEncryptNoURL("gold=100&id=7", KEY));
        assertEquals(NetTools.urlEncode(expected), NetTools.aesDefaultEncrypt("gold=100&id=7", KEY));

        System.setProperty("game.tempKey", "fedcba9876543210");
        String sealed = NetTools.aesDefaultEncryptNoURL("player 1: 名字", "");
        // aesDefaultDecrypt takes the Base64 text as bytes and returns a String, while
        // aesDefaultDecryptC returns raw UTF-8 bytes. Both must restore the non-ASCII text.
        assertEquals("player 1: 名字", NetTools.aesDefaultDecrypt(sealed.getBytes()));
        assertArrayEquals("player 1: 名字".getBytes(StandardCharsets.UTF_8), NetTools.aesDefaultDecryptC(sealed));
        assertEquals(NetTools.urlDecode(NetTools.aesDefaultEncrypt("player 1: 名字", "")), sealed);
    }

    @Test
    public void urlMd5AndGzipHelpers() throws Exception {
        // A space becomes %20 rather than +, and both + and & are percent-escaped.
        assertEquals("a%20b%2Bc%26d", NetTools.urlEncode("a b+c&d"));
        assertEquals("a b+c&d", NetTools.urlDecode("a%20b%2Bc%26d"));
        // The digest is expected as uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", NetTools.md5Encode("abc"));

        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write("wasteland ★ conquests".getBytes(StandardCharsets.UTF_8));
        }
        // ISO-8859-1 maps each byte to exactly one char and back, so the gzip bytes survive being
        // passed as a String together with their length.
        String content = new String(packed.toByteArray(), StandardCharsets.ISO_8859_1);
        assertEquals("wasteland ★ conquests", NetTools.UnGZIP(content, content.length()));
    }

    @Test
    public void keyAndIvOfTheWrongLengthAreRefused() {
        // A 9-character key makes the String helper return "", while CryptoUtils returns null for
        // a bad key or IV whether encrypting or decrypting.
        assertEquals("", NetTools.aesDefaultEncryptNoURL("x", "short key"));
        assertNull(CryptoUtils.aesEncrypt("x".getBytes(), KEY.getBytes(), "short iv".getBytes()));
        assertNull(CryptoUtils.aesDecrypt(new byte[16], "short key".getBytes(), IV));
        assertNull(CryptoUtils.aesDecrypt(new byte[16], KEY.getBytes(), "short iv".getBytes()));
    }
}
