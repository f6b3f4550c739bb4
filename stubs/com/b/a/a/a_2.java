// Stand-in for the secure-preferences key maker (com.b.a.a.a_2): derives the key (c) from a
// password and a salt with PBKDF2. The stand-in store (com.a.a_2) keeps values unencrypted.
package com.b.a.a;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class a_2 {
    public static c a(String password, String salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return new c(factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 256)).getEncoded());
    }

    /** A derived key. */
    public static final class c {
        private final byte[] key;

        c(byte[] key) {
            this.key = key;
        }
    }
}
