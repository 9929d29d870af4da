/*
 * Holds an RSA public key as a modulus and a public exponent, given directly or parsed from DER
 * bytes shaped as a SEQUENCE whose first two elements are INTEGERs (the PKCS#1 RSAPublicKey
 * layout). getKeySpec turns the pair into the standard JCA RSAPublicKeySpec that a KeyFactory
 * accepts.
 */
package com.valtarex.lib.security;

import java.math.BigInteger;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

import sun.security.util.DerInputStream;
import sun.security.util.DerValue;

public class RSAEncodedPublicKeySpec implements KeySpec
{
	private BigInteger modulus;

	private BigInteger publicExponent;

	private static final String fallbackExponentText = decodeString(toMaskedChars(""));

	/**
	 * Stores the values as given, with no null or range check.
	 */
	public RSAEncodedPublicKeySpec(BigInteger modulus, BigInteger publicExponent)
	{
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	public RSAEncodedPublicKeySpec(byte[] rsaBytes)
	{
		try
		{
			DerInputStream derIn = new DerInputStream(rsaBytes);
			// The argument is only an initial capacity hint, and any elements after the second are
			// ignored.
			DerValue[] derValues = derIn.getSequence(0); // modulus, public exponent
			modulus = derValues[0].getBigInteger();
			publicExponent = derValues[1].getBigInteger();
		}
		catch (Exception e)
		{
			// Malformed DER, fewer than two elements or a non-INTEGER value all surface here with
			// the original exception as the cause.
			throw new IllegalArgumentException(e);
		}
	}

	public BigInteger getModulus()
	{
		return modulus;
	}

	public BigInteger getPublicExponent()
	{
		return publicExponent;
	}

	/**
	 * Return the JCA equivalent.
	 * 
	 * @return Return the JCA equivalent
	 */
	public RSAPublicKeySpec getKeySpec()
	{
		return new RSAPublicKeySpec(modulus, publicExponent);
	}
	private static char[] toMaskedChars(String text) {
		char[] masked = text.toCharArray();
		if (masked.length == 1) {
			masked[0] = (char)(masked[0] ^ 34);
		}
		return masked;
	}

	/**
	 * XOR keyed by index modulo 5, so index 3 uses 10. Running it twice restores the input.
	 */
	private static String decodeString(char[] masked) {
		int i = 0, len = masked.length;
		while (i < len) {
			int k;
			switch (i % 5) {
			case 0: k = 38; break;
			case 1: k = 70; break;
			case 2: k = 42; break;
			case 3: k = 10; break;
			default: k = 34; break;
			}
			masked[i] = (char)(masked[i] ^ k);
			i++;
		}
		return new String(masked).intern();
	}
}
