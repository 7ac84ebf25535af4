package de.dorrora.sesam.common.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class UTF8Utils {


	/**
	 * Returns the UTF-8 round trip only if it keeps the same number of '?' characters, otherwise
	 * the input; null in gives null out.
	 */
	public static String convertToUTF8(String input) {

		if (input == null) {
			return null;
		}

		/** tries to convert the string to UTF-8
		 */
		Charset charsetIso = Charset.forName("ISO-8859-1");
		Charset charsetUtf8 = Charset.forName("UTF-8");

		CharsetDecoder decoderUtf8 = charsetUtf8.newDecoder();
		String retVal = null;

		ByteBuffer bbuf = null;
		CharBuffer cbuf = null;

		try {

			/** Variante fuer UTF-8 first */
			bbuf = charsetUtf8.encode(input); // Umwandlung String in
			// die Bufferstruktur
			cbuf = decoderUtf8.decode(bbuf); // an den Decoder
			retVal = cbuf.toString(); // Verwandel den Buffer wieder
			// in In-Memory
		} catch (CharacterCodingException e) {
			try {
				bbuf = charsetIso.encode(input); // Umwandlung String in
				// die Bufferstruktur
				cbuf = decoderUtf8.decode(bbuf); // an den Decoder
			} catch (CharacterCodingException e1) {
				return input;
			}
			retVal = cbuf.toString();
			return input;
		}

		/** Erfolg pruefen: gleiche Anzahl '?' in Quelle und Ergebnis */
		int srcCount = countCharAtString(input, '?');
		int convCount = countCharAtString(retVal, '?');
		// Charset.encode replaces characters it cannot encode, such as lone surrogates, with '?'.
		// A higher count in the result means data was lost, so the input is kept.
		if (srcCount == convCount) {
			return retVal;
		}
		return input;
	}

	private static int countCharAtString(String elem, char c) {
		int count = 0;
		for (char x : elem.toCharArray()) {
			if (x == c) {
				count++;
			}
		}
		return count;
	}

}
