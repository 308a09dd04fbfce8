/*
 * Shared base for the UPM requests. It turns a subclass's putParams output into a JSON POST body,
 * adds the Msg, Id and V headers, and reads responses, using RSA with a stored public key unless
 * plain text applies. The key and encryption version are static, so all instances share them. The
 * constructor loads them from the Prefs_UPM preferences when no key is in memory, and
 * saveEncryptVersion and savePublicKey update both the preferences and the statics. Plain text
 * applies when the config asks for it or the version is "0", which is the default until a version
 * is saved.
 */
package com.zalveno.appbase.prj.upm.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.Preference;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

/**
 * ProtocolBase 
 * UPM协议基类
 */
public abstract class ProtocolBase extends Protocol {
    /**
     * Supplies the base URL, the TV and site ids and the plain-text switch. getBody, getHeaders
     * and parseNetworkResponse read it on every call.
     */
    protected IUpmProtocolConfig config;

    /**
     * 构造函数
     * 
     * @param context  
     *            上下文 use：读取已保存的加密版本号以及公共key
     * @param config  
     *            UPM协议配置 use：加密，以及在请求参数中添加需要的配置项
     */
    @SuppressLint("NewApi")
    public ProtocolBase(Context context, IUpmProtocolConfig config) {
        super(context);
        this.config = config;
        // Each instance built while the shared key is still null reads the preferences; once a key
        // is loaded or saved, later instances reuse it.
        if (publicKey == null) {
            Preference prefs = new Preference(context, "Prefs_UPM");
            String strPublicKey = prefs.getString("Prefs_Key_PublicKey");
            String strEncryptV = prefs.getString("Prefs_Key_EncryptV");
            // Both stored values must be non-empty. If either is missing, neither static is
            // changed.
            if (!TextUtils.isEmpty(strPublicKey)
                    && !TextUtils.isEmpty(strEncryptV)) {
                // The key is stored as Base64 text and decoded here into the X.509 bytes that
                // parsePublicKey expects.
                publicKey = Base64.decode(strPublicKey, Base64.DEFAULT);

                encryptVersion = strEncryptV;
            }
        }
    }

    /**
     * Returns a new array holding array1 followed by array2; cryptBlocks uses it to append each
     * processed block.
     */
    private byte[] concatBytes(byte[] array1, byte[] array2) {
        byte[] combined = new byte[array1.length + array2.length];

        for (int i = 0; i < array1.length; i++) {
            combined[i] = array1[i];
        }

        for (int i = 0; i < array2.length; i++) {
            combined[array1.length + i] = array2[i];
        }

        return combined;
    }

    private byte[] cryptBlocks(Cipher cipher, byte[] data, int opMode,
            RSAPublicKey publicKey) throws BadPaddingException,
            IllegalBlockSizeException {
        byte[] ret = new byte[0];
        // An RSA block is the modulus length in bytes, for example 128 for a 1024-bit key.
        int maxBLockLen = publicKey.getModulus().bitLength() / 8;
        if (opMode == Cipher.ENCRYPT_MODE) {
            // PKCS#1 v1.5 padding needs at least 11 bytes, so plaintext chunks hold at most 117
            // bytes for that key, while ciphertext is cut into full 128-byte blocks.
            maxBLockLen -= 11;
        }
        // The first buffer is shorter than a block when all the data fits in one; 40 bytes to
        // encrypt gives a 40-byte buffer.
        int destLen = maxBLockLen < data.length ? maxBLockLen : data.length;
        byte[] tmp = new byte[destLen];

        for (int i = 0; i < data.length; i++) {
            // At each block boundary the filled buffer is processed and a new one is sized for the
            // rest. With 300 bytes and 117-byte chunks, i=117 flushes bytes 0–116 and allocates
            // 117 bytes, i=234 flushes again and allocates 66 bytes, and the final doFinal handles
            // those 66, giving 384 output bytes.
            if (i > 0 && i % maxBLockLen == 0) {
                ret = concatBytes(ret, cipher.doFinal(tmp));
                int leftLen = data.length - i;
                tmp = new byte[i + maxBLockLen > data.length ? leftLen
                        : maxBLockLen];
            }

            tmp[i % maxBLockLen] = data[i];
        }
        // The last buffer, partial or full, is processed here. With empty input this is a doFinal
        // on an empty array.
        return concatBytes(ret, cipher.doFinal(tmp));
    }

    /**
     * Builds an RSA key from X.509 SubjectPublicKeyInfo bytes, as decoded by the constructor or
     * savePublicKey.
     */
    private RSAPublicKey parsePublicKey(byte[] publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFac = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        RSAPublicKey pubKey = (RSAPublicKey) keyFac.generatePublic(keySpec);
        return pubKey;
    }

    /**
     * Persists the version for later launches and updates the static, so requests built from now
     * on send it in V and use it in getBody's plain-text check.
     */
    public static void saveEncryptVersion(Context context, String encryptVersion) {
        Preference prefs = new Preference(context, "Prefs_UPM");
        prefs.putString("Prefs_Key_EncryptV", encryptVersion);
        ProtocolBase.encryptVersion = encryptVersion;
    }

    @SuppressLint("NewApi")
    public static void savePublicKey(Context context, String publicKey) {
        Preference prefs = new Preference(context, "Prefs_UPM");
        prefs.putString("Prefs_Key_PublicKey", publicKey);
        ProtocolBase.publicKey = Base64.decode(publicKey, Base64.DEFAULT);
    }

    // region Protocol

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Records the status and the V header, which getResponseVersion exposes, before deciding
        // how to read the body.
        statusCode = response.statusCode;
        final Map<String, String> header = response.headers;
        final String msg = header.get("Msg");

        // Version
        responseVersion = header.get("V");

        String strResponse = null;
        byte[] decryptData = null;
        try {
            // The reply is treated as plain when the config says so or the server sent V "0",
            // whatever version the request used. Otherwise the whole body is RSA-decrypted with
            // the shared key.
            final boolean bIsPlainText = config.isPlainText()
                    || "0".equalsIgnoreCase(responseVersion);
            if (!bIsPlainText) {
                try {
                    decryptData = decrypt(response.data, publicKey);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decryption failure becomes a Volley ParseError rather than a success.
                    return Response.error(new ParseError(e));
                }
            }

            strResponse = bIsPlainText ? new String(response.data,
                    getCharset()) : new String(decryptData,
                    getCharset());
        } catch (UnsupportedEncodingException e) {
            // If the charset is unsupported, the raw response bytes are decoded with the platform
            // default charset.
            strResponse = new String(response.data);
        }

        return Response.success(strResponse,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() {
        JSONObject root = new JSONObject();
        // Subclasses fill root and catch their own put failures, so the body holds whatever keys
        // were written.
        putParams(root);        

        // 请求内容含令牌、密码等，只记录命令号
        Log.debug("Request", getCommandCode());
        byte[] bodyText = null;
        // Checks getVersion, which Register and Login fix at "0", so those two are always plain
        // while the rest follow the saved encryptVersion.
        final boolean bIsPlainText = config.isPlainText()
                || "0".equalsIgnoreCase(getVersion());
        if (bIsPlainText) {
            bodyText = root.toString().getBytes();
        } else {
            try {
                bodyText = encrypt(root.toString().getBytes(), publicKey);
            } catch (Exception e) {
                // If encryption throws, for instance because no key bytes are loaded yet, the
                // error is printed and the method returns a null body.
                e.printStackTrace();
            }
        }
        return bodyText;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Msg", getCommandCode());
        headers.put("Id", getRequestId());
        // V is "0" whenever the config forces plain text, and otherwise the same version getBody
        // checked, so the header always matches how the body was written.
        headers.put("V", config.isPlainText() ? "0" : getVersion());

        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Returning null means no form parameters; the request content comes only from getBody.
        return null;
    }

    // JSON
    @Override
    public int getParseType() {
        return 0;
    }

    // POST
    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    // endregion

    private static String encryptVersion = "0";
    /**
     * Set from the V header of each parsed response; null until a response arrives.
     */
    private String responseVersion;
    /**
     * Shared by every instance. It is null until the constructor loads it from preferences or
     * savePublicKey sets it.
     */
    private static byte[] publicKey;

    /**
     * Decrypts with the public key, so it expects data encrypted with the matching private key,
     * processed in modulus-sized blocks.
     */
    public byte[] decrypt(byte[] encryptedData, byte[] publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey pubKey = parsePublicKey(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        return cryptBlocks(cipher, encryptedData, Cipher.DECRYPT_MODE, pubKey);
    }

    /**
     * Each call parses the key bytes again and creates a new Cipher, so no cipher state carries
     * over between requests.
     */
    public byte[] encrypt(byte[] data, byte[] publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        RSAPublicKey pubKey = parsePublicKey(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cryptBlocks(cipher, data, Cipher.ENCRYPT_MODE, pubKey);
    }

    /**
     * Sent as the Id header; every request shown uses "1000".
     */
    protected String getRequestId() {
        return "1000";
    }

    protected abstract String getCommandCode();

    /**
     * Returns the shared encryptVersion; Register and Login override this to force "0".
     */
    protected String getVersion() {
        return encryptVersion;
    }

    public String getResponseVersion() {
        return responseVersion;
    }

    protected abstract void putParams(JSONObject root);
}
