/*
 * Checks that RSAEncodedPublicKeySpec parses a DER SEQUENCE of modulus and public exponent into
 * the same values and into a spec that rebuilds an equal key, and that truncated DER is refused
 * with an IllegalArgumentException whose cause is an IOException.
 */
package com.valtarex.lib.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.junit.jupiter.api.Test;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;

class RSAEncodedPublicKeySpecTest
{
    @Test
    void readsModulusAndExponentOfTheDer() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        // Builds the PKCS#1 RSAPublicKey shape by hand with the JDK's internal DER classes: two
        // INTEGERs wrapped in one SEQUENCE.
        DerOutputStream fields = new DerOutputStream();
        fields.putInteger(key.getModulus());
        fields.putInteger(key.getPublicExponent());
        DerOutputStream der = new DerOutputStream();
        der.write(DerValue.tag_Sequence, fields);

        RSAEncodedPublicKeySpec spec = new RSAEncodedPublicKeySpec(der.toByteArray());
        assertEquals(key.getModulus(), spec.getModulus());
        assertEquals(key.getPublicExponent(), spec.getPublicExponent());
        // KeyFactory must turn the spec's KeySpec back into a key equal to the generated one.
        assertEquals(key, KeyFactory.getInstance("RSA").generatePublic(spec.getKeySpec()));
    }

    @Test
    void truncatedDerIsReportedWithItsParseError()
    {
        // The SEQUENCE claims 10 content bytes but only two follow, and the INTEGER claims one
        // byte that never comes.
        byte[] truncated = { DerValue.tag_Sequence, 10, DerValue.tag_Integer, 1 };
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
            () -> new RSAEncodedPublicKeySpec(truncated));
        assertInstanceOf(IOException.class, error.getCause());
    }
}
