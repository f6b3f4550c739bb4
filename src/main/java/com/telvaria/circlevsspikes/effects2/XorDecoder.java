package com.telvaria.circlevsspikes.effects2;

public final class XorDecoder {
	/**
	 * Decodes a Base64 string and XORs each of its characters with 12.
	 *
	 * @param encoded The encoded string
	 * @return The decoded string
	 */
	public static String decode(String encoded) {
		final char[] decoded = com.badlogic.gdx.utils.Base64Coder.decodeString(encoded).toCharArray();
		
		for (int i = 0, n = decoded.length; i < n; i++) {
			// XOR with 12 is its own inverse: applying it twice restores the original chars.
			decoded[i] ^= 12;
		}
		
		return String.valueOf(decoded);
	}
}
