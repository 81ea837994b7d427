package com.torbedor.iReader.JNI.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Stand-in for the native signing helper. The native library signs with a key of its own that is
 * not at hand; this one signs with a key pair made once per run.
 */
public class JNISecurity {
    private static KeyPair sKeyPair;

    public static synchronized byte[] hash(Signature signature, KeyFactory keyFactory, byte[] data) throws Exception {
        if (sKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(keyFactory.getAlgorithm());
            generator.initialize(1024);
            sKeyPair = generator.generateKeyPair();
        }
        signature.initSign(sKeyPair.getPrivate());
        signature.update(data);
        return signature.sign();
    }
}
