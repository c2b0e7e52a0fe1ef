/*
 * Pixel conversion, name initials and MD5 hex digests.
 */
package com.melvovio.app.utils;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Converter {

	public static int convertDpToPixel(float dp, Context c) {
		// dp times screen density, rounded: 16dp at density 2.0 gives 32 pixels.
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	/**
	 * First letters of the first two words: "Anna Berg" gives "AB".
	 */
	public static String getInitial(String text) {
		String initial = "";
		// Splitting the trimmed text on runs of whitespace; blank text yields one empty word,
		// which is skipped, so the result is "".
		for (String word : text.trim().split("\\s+")) {
			if (word.length() > 0 && initial.length() < 2)
				initial += word.charAt(0);
		}
		return initial;
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// The BigInteger is read as positive, and %032x pads leading zeros, so the digest is
			// always 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Checked exceptions from the digest or the encoding are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
