// Stand-in for the liveness SDK's DESCoder: DES (ECB, PKCS5 padding) decryption with a key made from a text.
package com.alibaba.security.biometrics.face.auth.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DESCoder {
    private DESCoder() {
    }

    /** The key bytes are the UTF-8 bytes of the text; DES uses the first eight. */
    public static byte[] initKey(String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }
}
