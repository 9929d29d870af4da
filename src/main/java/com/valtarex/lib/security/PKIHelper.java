/*
 * Builds X.509 v3 certificates, PKCS#10 certificate requests and PEM text for RSA private keys
 * with the JDK's internal sun.security classes, and hands out RSA key pairs from two shared pools.
 * All fixed text the methods use, such as algorithm names, certificate field names, charset names,
 * log messages and a regex, is read by index from the encodedStrings table that class
 * initialization fills. Both certificate builders follow the same path: validate the signer key,
 * fill an X509CertInfo, optionally add non-critical extensions, then sign.
 * getCertificateExtensionValue reads back the value bytes that those builders wrap.
 */
package com.valtarex.lib.security;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sun.security.pkcs10.PKCS10;
import sun.security.util.DerInputStream;
import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.Extension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * Only static members; class initialization runs the field initializers first, so encodedStrings
 * exists before the static block creates the random source and both pools.
 */
public class PKIHelper
{

    /**
     * Private so the class cannot be instantiated.
     */
    private PKIHelper()
    {
    }

    public static KeyPair getKeyPair()
    {
        // Draws from the shared 1024 pool, the same pool recycleKeyPair returns pairs to.
        return KeyPairPool1024.nextKeyPairOf(keyPool);
    }

    public static KeyPair getKeyPair(int keySize)
    {
        // Only 1024 and 2048 are accepted; for example 4096 reaches the IllegalArgumentException,
        // whose message is just "4096".
        if (keySize == 2048)
        {
            return KeyPairPool2048.nextKeyPairOf(keyPool2048);
        }
        else if (keySize != 1024)
        {
            throw new IllegalArgumentException(String.valueOf(keySize));
        }
        else
        {
            return KeyPairPool1024.nextKeyPairOf(keyPool);
        }
    }

    public static KeyPair getKeyPairFor2048()
    {
        return KeyPairPool2048.nextKeyPairOf(keyPool2048);
    }

    /**
     * Pairs always go back to the 1024 pool, whatever their size, because putKeyPairOf is called
     * on keyPool only.
     */
    public static void recycleKeyPair(KeyPair keyPair)
    {
        KeyPairPool1024.putKeyPairOf(keyPool, keyPair);
    }

    /**
     * The pair's own private key signs the certificate, so the result is self-signed with no
     * extensions.
     */
    public static X509Certificate generateCertificate(String subjectDN, KeyPair keyPair)
    {
        return generateSignedCertificate(subjectDN, keyPair, keyPair.getPrivate(), null);
    }

    /**
     * Same as the self-signed overload, but extensions maps OID strings to byte[] or String
     * values.
     */
    public static X509Certificate generateCertificate(String subjectDN, KeyPair keyPair, Map extensions)
    {
        return generateSignedCertificate(subjectDN, keyPair, keyPair.getPrivate(), extensions);
    }

    public static X509Certificate generateSignedCertificate(String subjectDN, KeyPair keyPair, PrivateKey signerKey)
    {
        return generateSignedCertificate(subjectDN, keyPair, signerKey, null);
    }

    /**
     * Signs with signerKey and the algorithm at encodedStrings[24]. Returns null after logging
     * when a GeneralSecurityException or IOException occurs. Any other exception reaches the
     * caller, such as the ClassCastException thrown for an extension value that is neither byte[]
     * nor String.
     */
    public static X509Certificate generateSignedCertificate(String subjectDN, KeyPair keyPair, PrivateKey signerKey, Map extensions)
    {
        try
        {
            // Parsing the DN first makes a malformed subject fail with an IOException before any
            // signing setup.
            X500Name x500SubjectDN = new X500Name(subjectDN);
            Signature sign = Signature.getInstance(encodedStrings[15]);
            // initSign rejects a key that does not fit the algorithm, so that failure comes before
            // the certificate info is built. The Signature object is then used only to get the
            // algorithm name.
            sign.initSign(signerKey);
            // 315360000000 ms / 86400000 ms per day = 3650 days. Leap days are not counted.
            CertificateValidity validity = new CertificateValidity(new Date(), new Date(System.currentTimeMillis() + 315360000000L)); // valid for 10 years
            X509CertInfo info = new X509CertInfo();
            info.set(encodedStrings[17], new CertificateVersion(CertificateVersion.V3));
            // The serial is the current time in whole seconds cast to int, so two certificates
            // made within the same second get the same serial.
            info.set(encodedStrings[21], new CertificateSerialNumber((int) (System.currentTimeMillis() / 1000L)));
            AlgorithmId algorithmID = AlgorithmId.get(sign.getAlgorithm());
            try
            {

                info.set(encodedStrings[19], new CertificateAlgorithmId(algorithmID));
                // The same X500Name is stored again under encodedStrings[23] below, so subject and
                // issuer hold one name even when signerKey belongs to another party.
                info.set(encodedStrings[13], x500SubjectDN);
                info.set(encodedStrings[26], new CertificateX509Key(keyPair.getPublic()));
                info.set(encodedStrings[20], validity);
                info.set(encodedStrings[23], x500SubjectDN);
                // A null or empty map leaves the extensions field unset.
                if (extensions != null && extensions.size() > 0)
                {
                    CertificateExtensions certExts = new CertificateExtensions();
                    // Add extensions
                    for (Iterator i = extensions.entrySet().iterator(); i.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry) i.next();
                        // Each value is wrapped in a DER OCTET STRING before it becomes the
                        // extension value. getCertificateExtensionValue strips exactly this layer,
                        // which gives back the original bytes.
                        DerOutputStream derOutputStream = new DerOutputStream();
                        if (entry.getValue() instanceof byte[])
                        {
                            derOutputStream.putOctetString((byte[]) entry.getValue());
                        }
                        else
                        {
                            // String values become bytes in the charset named by
                            // encodedStrings[27]. Reading them back with
                            // getCertificateExtensionUTFValue decodes with encodedStrings[53].
                            derOutputStream.putOctetString(((String) entry.getValue()).getBytes(encodedStrings[27]));
                        }
                        // The map key is used both as the name in CertificateExtensions and as the
                        // OID, so it must parse as a dotted OID. Every extension is marked
                        // non-critical.
                        certExts.set((String) entry.getKey(), new Extension(ObjectIdentifier.of((String) entry.getKey()), false, derOutputStream.toByteArray()));
                    }

                    info.set(encodedStrings[16], certExts);
                }
            }
            catch (GeneralSecurityException securityException)
            {
                throw securityException;
            }

            // X509CertImpl is built from the finished info, so every info.set call must come
            // before this line.
            X509CertImpl result = new X509CertImpl(info);
            result.sign(signerKey, encodedStrings[24]);
            return result;
        }
        catch (GeneralSecurityException securityException)
        {
            Trace.logError(encodedStrings[14], encodedStrings[18], securityException);
        }
        catch (IOException ioException)
        {
            Trace.logError(encodedStrings[22], encodedStrings[25], ioException);
        }
        return null;
    }

    public static X509Certificate generateCertificate(String subjectDN, KeyPair keyPair, String hashAlgorithm)
    {
        return generateSignedCertificate(subjectDN, keyPair, keyPair.getPrivate(), null, hashAlgorithm);
    }

    /**
     * Same flow as the four-argument version, but hashAlgorithm names the algorithm for both the
     * early initSign check and the final signature. Table indices differ, and failures are logged
     * and return null as before.
     */
    public static X509Certificate generateSignedCertificate(String subjectDN, KeyPair keyPair, PrivateKey signerKey, Map extensions, String hashAlgorithm)
    {
        try
        {
            X500Name x500SubjectDN = new X500Name(subjectDN);
            Signature sign = Signature.getInstance(hashAlgorithm);
            sign.initSign(signerKey);
            CertificateValidity validity = new CertificateValidity(new Date(), new Date(System.currentTimeMillis() + 315360000000L)); // valid for 10 years
            X509CertInfo info = new X509CertInfo();
            info.set(encodedStrings[35], new CertificateVersion(CertificateVersion.V3));
            info.set(encodedStrings[28], new CertificateSerialNumber((int) (System.currentTimeMillis() / 1000L)));
            AlgorithmId algorithmID = AlgorithmId.get(sign.getAlgorithm());
            try
            {

                info.set(encodedStrings[29], new CertificateAlgorithmId(algorithmID));
                info.set(encodedStrings[33], x500SubjectDN);
                info.set(encodedStrings[34], new CertificateX509Key(keyPair.getPublic()));
                info.set(encodedStrings[30], validity);
                info.set(encodedStrings[39], x500SubjectDN);
                if (extensions != null && extensions.size() > 0)
                {
                    CertificateExtensions certExts = new CertificateExtensions();
                    // Add extensions
                    for (Iterator i = extensions.entrySet().iterator(); i.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry) i.next();
                        DerOutputStream derOutputStream = new DerOutputStream();
                        if (entry.getValue() instanceof byte[])
                        {
                            derOutputStream.putOctetString((byte[]) entry.getValue());
                        }
                        else
                        {
                            derOutputStream.putOctetString(((String) entry.getValue()).getBytes(encodedStrings[31]));
                        }
                        certExts.set((String) entry.getKey(), new Extension(ObjectIdentifier.of((String) entry.getKey()), false, derOutputStream.toByteArray()));
                    }

                    info.set(encodedStrings[36], certExts);
                }
            }
            catch (GeneralSecurityException securityException)
            {
                throw securityException;
            }

            X509CertImpl result = new X509CertImpl(info);
            result.sign(signerKey, hashAlgorithm);
            return result;
        }
        catch (GeneralSecurityException securityException)
        {
            Trace.logError(encodedStrings[40], encodedStrings[37], securityException);
        }
        catch (IOException ioException)
        {
            Trace.logError(encodedStrings[32], encodedStrings[38], ioException);
        }
        return null;
    }

    /**
     * Unlike the certificate builders, this one lets every exception reach the caller. The request
     * carries cert's public key and subject but is signed with key.
     */
    public static PKCS10 generateCSR(X509Certificate cert, PrivateKey key, String hashAlgorithm)
        throws NoSuchAlgorithmException, CertificateException, InvalidKeyException, SignatureException, IOException
    {
        Trace.logInfo(encodedStrings[1], encodedStrings[5]);
        String keyAlgorithm = key.getAlgorithm();
        String hashAlg = "";

        // Key algorithm names are compared case-insensitively. Either of the first two names
        // forces the fixed algorithm at encodedStrings[8], and hashAlgorithm is ignored.
        if (keyAlgorithm.equalsIgnoreCase(encodedStrings[0]) || keyAlgorithm.equalsIgnoreCase(encodedStrings[6]))
        {
            hashAlg = encodedStrings[8];
        }
        else if (keyAlgorithm.equalsIgnoreCase(encodedStrings[9]))
        {
            // Only for the third key algorithm name is the caller's hashAlgorithm used.
            hashAlg = hashAlgorithm;
        }
        else
            throw new NoSuchAlgorithmException(encodedStrings[7] + hashAlg);

        Trace.logInfo(encodedStrings[10], encodedStrings[2] + keyAlgorithm);
        PKCS10 csr = new PKCS10(cert.getPublicKey());
        Trace.logInfo(encodedStrings[4], encodedStrings[3]);
        // initSign fails fast with InvalidKeyException if key does not suit hashAlg. encodeAndSign
        // then does the actual signing.
        Signature signature = Signature.getInstance(hashAlg);
        signature.initSign(key);
        // The subject is rebuilt by parsing the string form of cert's subject DN.
        X500Name subjectName = new X500Name(cert.getSubjectDN().toString());
        csr.encodeAndSign(subjectName, key, hashAlg);
        return csr;
    }

    /**
     * getExtensionValue returns the DER OCTET STRING around the extension value. One
     * getOctetString call unwraps it, which matches the single wrapping added by the certificate
     * builders.
     */
    public static byte[] getCertificateExtensionValue(X509Certificate cert, String oid)
        throws IOException
    {
        byte derValue[] = cert.getExtensionValue(oid);
        if (derValue == null)
        {
            // An absent extension gives null, not an exception.
            return null;
        }
        else
        {
            DerInputStream derin = new DerInputStream(derValue);
            return derin.getOctetString();
        }
    }

    public static String getCertificateExtensionUTFValue(X509Certificate cert, String oid)
        throws IOException
    {
        byte derValue[] = getCertificateExtensionValue(cert, oid);
        // Null passes through when the extension is missing.
        return derValue != null ? new String(derValue, encodedStrings[53]) : null;
    }

    public static String getCertificateSubjectCommonName(X509Certificate cert)
    {
        String subjectDN = cert.getSubjectDN().getName();
        // The whole DN must match the pattern at encodedStrings[54]. Group 3 is preferred, and
        // group 4 is used when group 3 did not take part in the match.
        Pattern p = Pattern.compile(encodedStrings[54]);
        Matcher m = p.matcher("" + subjectDN);
        if (m.matches())
        {
            return m.group(3) == null ? m.group(4) : m.group(3);
        }
        else
        {
            // A DN that does not match gives null.
            return null;
        }
    }

    /**
     * Same as the three-argument version, except the third key algorithm name always uses the
     * fixed algorithm at encodedStrings[41].
     */
    public static PKCS10 generateCSR(X509Certificate cert, PrivateKey key)
        throws NoSuchAlgorithmException, CertificateException, InvalidKeyException, SignatureException, IOException
    {
        Trace.logInfo(encodedStrings[51], encodedStrings[52]);
        String keyAlgorithm = key.getAlgorithm();
        String hashAlg = "";
        if (keyAlgorithm.equalsIgnoreCase(encodedStrings[43]) || keyAlgorithm.equalsIgnoreCase(encodedStrings[45]))
        {
            hashAlg = encodedStrings[50];
        }
        else if (keyAlgorithm.equalsIgnoreCase(encodedStrings[47]))
        {
            hashAlg = encodedStrings[41];
        }
        else
            throw new NoSuchAlgorithmException(encodedStrings[48] + hashAlg);

        Trace.logInfo(encodedStrings[49], encodedStrings[42] + keyAlgorithm);
        PKCS10 csr = new PKCS10(cert.getPublicKey());
        Trace.logInfo(encodedStrings[46], encodedStrings[44]);
        Signature signature = Signature.getInstance(hashAlg);
        signature.initSign(key);
        X500Name subjectName = new X500Name(cert.getSubjectDN().toString());
        csr.encodeAndSign(subjectName, key, hashAlg);
        return csr;
    }

    /**
     * Writes a DER length. Values up to 127 use one short-form byte. Larger values use a 0x80|n
     * prefix followed by n big-endian bytes.
     */
    private static void writeDerLength(OutputStream out, int length)
        throws IOException
    {
        if (length <= 127)
        {
            out.write(length);
        }
        else
        {
            // The length goes through its decimal string into BigInteger to get minimal
            // two's-complement bytes. For example, 300 gives {0x01,0x2C}, so the output is 0x82
            // 0x01 0x2C.
            byte datalen[] = (new BigInteger((new StringBuilder()).append(length).append("").toString())).toByteArray();
            // A leading 0x00 only appears as a sign byte. For example, 200 gives {0x00,0xC8}, the
            // zero is dropped, and the output is 0x81 0xC8.
            if (datalen[0] == 0)
            {
                out.write(128 | (datalen.length - 1));
                out.write(datalen, 1, datalen.length - 1);
            }
            else
            {
                out.write(128 | datalen.length);
                out.write(datalen);
            }
        }
    }

    /**
     * Writes a DER INTEGER: tag, length, then the two's-complement bytes from toByteArray. Zero
     * becomes 02 01 00.
     */
    private static void writeDerInteger(OutputStream out, BigInteger value)
        throws IOException
    {
        byte result[] = value.toByteArray();
        out.write(DerValue.tag_Integer);
        writeDerLength(out, result.length);
        out.write(result);
    }

    /**
     * Encodes the key as a PKCS#1 RSAPrivateKey SEQUENCE, Base64-encodes it, and wraps it in the
     * header and footer lines from the table.
     */
    public static String createRSAPrivateKeyPEM(RSAPrivateKey rsaKey)
        throws InvalidKeySpecException, NoSuchAlgorithmException, IOException
    {
        KeyFactory factory = KeyFactory.getInstance(rsaKey.getAlgorithm());
        // The key must be exportable as CRT components. KeyFactory throws InvalidKeySpecException
        // otherwise.
        RSAPrivateCrtKeySpec privSpec = (RSAPrivateCrtKeySpec) factory.getKeySpec(rsaKey, RSAPrivateCrtKeySpec.class);
        ByteArrayOutputStream stm = new ByteArrayOutputStream();
        // The fields follow the PKCS#1 order: version 0, modulus, public exponent, private
        // exponent, the two primes, their exponents, then the CRT coefficient. Changing this order
        // breaks the encoding.
        writeDerInteger(stm, BigInteger.ZERO);
        writeDerInteger(stm, privSpec.getModulus());
        writeDerInteger(stm, privSpec.getPublicExponent());
        writeDerInteger(stm, privSpec.getPrivateExponent());
        writeDerInteger(stm, privSpec.getPrimeP());
        writeDerInteger(stm, privSpec.getPrimeQ());
        writeDerInteger(stm, privSpec.getPrimeExponentP());
        writeDerInteger(stm, privSpec.getPrimeExponentQ());
        writeDerInteger(stm, privSpec.getCrtCoefficient());
        byte result2[] = stm.toByteArray();
        // The buffer is reused: the field bytes are saved, then rewritten after the SEQUENCE tag
        // and total length.
        stm.reset();
        stm.write(DerValue.tag_Sequence);
        writeDerLength(stm, result2.length);
        stm.write(result2);
        String keyStr = StringUtilities.encodeAsBase64(stm.toByteArray());
        char chars[] = keyStr.toCharArray();
        StringBuffer retval = new StringBuffer();
        retval.append(encodedStrings[12]);
        int index = 0;
        int COLUMN_NUM = 64;
        // Writes full 64-character lines while more than 64 characters remain. For example, 130
        // characters give lines of 64 and 64, then the final 2 after the loop. 128 characters stop
        // after one line and leave 64 for the final append.
        do
        {
            if (index + COLUMN_NUM >= chars.length)
                break;
            retval.append(chars, index, COLUMN_NUM);
            retval.append('\n');
            index += COLUMN_NUM;
        } while (true);
        // The last, possibly short, line always ends with a newline, even when it holds 0
        // characters.
        retval.append(chars, index, chars.length - index);
        retval.append('\n');
        retval.append(encodedStrings[11]);
        return retval.toString();
    }

    /**
     * Package-level access to the one shared SecureRandom.
     */
    static SecureRandom getRandom()
    {
        return random;
    }

    /**
     * Package-level access to the pool size read at class initialization.
     */
    static int getKeyPoolSize()
    {
        return keyPoolSize;
    }

    /**
     * Strings of one character are XORed with 0x39. All other strings, including the empty string,
     * keep their chars unchanged.
     */
    private static char[] encode(String inString)
    {
        char keyBytes[] = inString.toCharArray();
        if (keyBytes.length == 1)
        {
            keyBytes[0] = (char) (keyBytes[0] ^ 0x39);
        }
        return keyBytes;
    }

    // XOR each char with a repeating five-value key
    private static String decode(char keyBytes[])
    {
        // The key depends only on the char's position. For example, index 7 has 7 % 5 = 2 and uses
        // key 9. The array is changed in place.
        int length = keyBytes.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 82;
                break;
            case 1:
                key = 87;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 121;
                break;
            default:
                key = 57;
                break;
            }
            keyBytes[i] = (char) (keyBytes[i] ^ key);
        }
        // The result is interned, so equal table entries share one String instance.
        return new String(keyBytes).intern();
    }

    /**
     * Set in the static block, and shared by every caller through getRandom.
     */
    private static SecureRandom random = null;
    /**
     * Assigned once in the static block.
     */
    private static final int keyPoolSize;
    /**
     * Shared 1024 pool used by getKeyPair and recycleKeyPair. It is created with a null argument
     * in the static block.
     */
    private static KeyPairPool1024 keyPool = null;
    private static KeyPairPool2048 keyPool2048 = null;
    public static boolean swapped = false;
    /**
     * Built at class initialization, before the static block runs. Every method reads its fixed
     * text from this table by index, so the indices used above must stay inside its 55 entries.
     */
    private static final String encodedStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    };
    static 
    {
        random = new SecureRandom();
        // Integer.getInteger returns the default 10 when the named system property is absent or
        // not an integer.
        keyPoolSize = Integer.getInteger(decode(encode("")), 10).intValue();
        // The pools are created last, after random and keyPoolSize have their values.
        keyPool = new KeyPairPool1024(null);
        keyPool2048 = new KeyPairPool2048(null);
    }


}
