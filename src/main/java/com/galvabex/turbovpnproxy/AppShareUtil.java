/*
 * Static helpers: a Retrofit-style client with a Gson-backed converter, decryption of server-list
 * answers, file-name guessing from a URL and headers, and share and rate intents that point at the
 * app's store page.
 */
package com.galvabex.turbovpnproxy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.URLUtil;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AppShareUtil {
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Each call builds a new client for the given base URL, and this converter is the only
     * converter factory added.
     */
    public static RetrofitBuilder getRetrofit(String baseUrl) {
        RetrofitBuilder.Builder builder = new RetrofitBuilder.Builder();
        builder.baseUrl(baseUrl);
        builder.converterFactories.add(new LoggingInterceptor(new Gson()));
        return builder.build();
    }

    /**
     * Decrypts a server-list answer: Base64 of a 16-byte salt, a 12-byte IV and the AES-GCM
     * ciphertext, with the AES key derived from the key text by PBKDF2 (HMAC-SHA256, 10000 rounds).
     * A wrong key fails the GCM tag check with a BadPaddingException.
     */
    public static String decrypt(String body, String key) throws NoSuchAlgorithmException, InvalidKeySpecException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            NoSuchPaddingException {
        // trim drops surrounding whitespace such as a trailing newline; malformed Base64 throws
        // IllegalArgumentException.
        byte[] data = Base64.decode(body.trim(), Base64.DEFAULT);
        // Fixed layout: bytes 0 to 15 are the salt, 16 to 27 the IV, and the rest is ciphertext
        // with the 16-byte GCM tag at its end.
        byte[] salt = Arrays.copyOfRange(data, 0, 16);
        byte[] iv = Arrays.copyOfRange(data, 16, 28);
        // 256 is the derived key length in bits, giving a 32-byte AES-256 key; the same salt and
        // key text always give the same key.
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 10000, 256);
        byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        // Example: 60 decoded bytes leave 32 after the 28-byte header, 16 of them tag, so 16
        // plaintext bytes. Input shorter than 28 bytes fails with an exception before any
        // plaintext is produced.
        return new String(cipher.doFinal(data, 28, data.length - 28), StandardCharsets.UTF_8);
    }

    public static String guessFileName(String url, String contentDisposition) {
        // No MIME type is passed, so the name comes from the URL and Content-Disposition alone.
        return URLUtil.guessFileName(url, contentDisposition, null);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text is the store page URL ending in this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Context context) {
        try {
            // Tries the market: scheme first, which a store app handles. Without one,
            // ActivityNotFoundException falls back to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + context.getPackageName())));
        }
    }
}
