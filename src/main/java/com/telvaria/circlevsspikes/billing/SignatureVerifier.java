/*
 * Checks purchase signatures with the Java security API. decodePublicKey turns a Base64 string
 * into an RSA public key from its X.509 bytes. verifySignature checks a Base64 signature over a
 * string's bytes against that key. A missing algorithm is rethrown as RuntimeException, and a bad
 * key spec becomes IOException for the caller to handle. Bad signature encoding, a rejected key or
 * a signature error are logged to Crashlytics and reported as false.
 */
package com.telvaria.circlevsspikes.billing;

import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

final class SignatureVerifier {
    static PublicKey decodePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Flag 0 is Base64.DEFAULT.
            byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
    }

    static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] base64DecodedBytes;
        try {
            // Bad Base64 characters or padding make decode throw IllegalArgumentException, which
            // counts as a failed check.
            base64DecodedBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            return false;
        }
        boolean verified;
        try {
            Signature signature1 = Signature.getInstance("");
            signature1.initVerify(publicKey);
            // getBytes uses the platform default charset, so signedData must produce the same
            // bytes that were signed.
            signature1.update(signedData.getBytes());
            verified = signature1.verify(base64DecodedBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Crashlytics.logException(e);
            return false;
        } catch (SignatureException e) {
            Crashlytics.logException(e);
            return false;
        }

        if (!verified)
            return false;
        return true;
    }
}
