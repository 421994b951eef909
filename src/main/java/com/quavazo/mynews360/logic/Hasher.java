/*
 * Computes a SHA-256 digest of a string's UTF-8 bytes through the static factory and renders it as
 * lowercase hex.
 */
package com.quavazo.mynews360.logic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *	a digest of a string, used to name cached files
 */
public class Hasher {
	private final byte[] _digest;

	private Hasher(byte[] digest) {
		_digest = digest;
	}

	public static Hasher sha256(String value) {
		try {
			return new Hasher(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	public String asHex() {
		StringBuilder hex = new StringBuilder();
		for (byte b : _digest) {
			// Masking with 0xff turns a negative byte into 0-255 before formatting, so each byte
			// gives two digits, e.g. -1 gives ff; 32 bytes give 64 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
