/*
 * Tests PKIHelper's key pool and encoders: a recycled key pair must come back from the pool, a key
 * size without a pool must be refused, a private key must become PEM whose Base64 body lines are
 * at most 64 characters and decode to the tail of the key's PKCS#8 encoding, and an extension
 * value must be read from a certificate by its OID, with null for an absent one.
 */
package com.valtarex.lib.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class PKIHelperTest
{
    @Test
    @Timeout(60)
    void recycledKeyPairIsHandedOutAgain() throws Exception
    {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The pool may already hold other pairs, so the recycled one need not be the next pair
        // handed out.
        PKIHelper.recycleKeyPair(pair);
        KeyPair handedOut;
        int taken = 0;
        do
        {
            handedOut = PKIHelper.getKeyPair();
        }
        while (handedOut != pair && ++taken <= PKIHelper.getKeyPoolSize());
        assertSame(pair, handedOut);
    }

    @Test
    void keySizeWithoutAPoolIsRefused()
    {
        // The preemptive timeout fails the test within 10 seconds if the call blocks instead of
        // throwing.
        assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> assertThrows(IllegalArgumentException.class, () -> PKIHelper.getKeyPair(3072)));
    }

    @Test
    void privateKeyPemHoldsTheKeyInLinesOf64() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPrivateKey key = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
        String[] lines = PKIHelper.createRSAPrivateKeyPEM(key).split("\n");

        StringBuilder body = new StringBuilder();
        for (String line : lines)
        {
            // Only lines made purely of Base64 characters count as body; the BEGIN and END lines
            // contain dashes and spaces, so they are skipped.
            if (line.matches("[A-Za-z0-9+/=]+"))
            {
                assertTrue(line.length() <= 64, line);
                body.append(line);
            }
        }
        // The encoding of a 1024-bit private key takes more than eight full 64-character lines, so
        // this rules out a truncated body.
        assertTrue(body.length() > 64 * 8);
        byte[] der = Base64.getDecoder().decode(body.toString());
        byte[] pkcs8 = key.getEncoded();
        // the PKCS#8 encoding ends with the PKCS#1 key that the PEM holds
        assertArrayEquals(der, Arrays.copyOfRange(pkcs8, pkcs8.length - der.length, pkcs8.length));
    }

    @Test
    void extensionValueIsReadFromTheCertificate() throws Exception
    {
        X509Certificate cert;
        try (InputStream in = getClass().getResourceAsStream("/extension-cert.pem"))
        {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // The resource certificate carries extension 1.2.3.4.5, whose value must equal the bytes
        // of hello; 1.2.3.4.6 is absent, so null is expected.
        assertArrayEquals("hello".getBytes(), PKIHelper.getCertificateExtensionValue(cert, "1.2.3.4.5"));
        assertNull(PKIHelper.getCertificateExtensionValue(cert, "1.2.3.4.6"));
    }
}
