package de.dorrora.sesam.common.security;

import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.util.UTF8Utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Encrypts and decrypts passwords that are handed over on command lines and in files.
 * <p>
 * Scheme: AES/GCM with a 256 bit key, the SHA-256 digest of the key characters (UTF-8); the result is the
 * Base64 text of the 12 byte IV followed by the cipher text and the tag. A text that is no such value (for example
 * a plain password) does not decrypt: {@link #decrypt(char[], String)} then gives <code>null</code>.
 */
public final class PasswordController {

	private static final ContextLogger logger = new ContextLogger(PasswordController.class);

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	/**
	 * Shared instance: SecureRandom may be used by several threads, so one field is enough.
	 */
	private static final PasswordController instance = new PasswordController();

	private final SecureRandom random = new SecureRandom();

	private PasswordController() {
	}

	public static PasswordController getInstance() {
		return instance;
	}

	/**
	 * @param key
	 *            the key characters (e.g. operation letter + saveset id)
	 * @param plain
	 *            the text to encrypt
	 * @return the encrypted text, or <code>null</code> for <code>null</code> input
	 */
	public String encrypt(char[] key, String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV for every call; GCM must never reuse an IV under the same key. The same
			// password therefore encrypts to a different text each time.
			random.nextBytes(iv);
			// A new Cipher for each call, because a Cipher object keeps state and is not meant to
			// be shared between threads.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// Layout: IV | cipher text | 16 byte tag. For example a 5 byte password gives 12 + 5 +
			// 16 = 33 bytes, which is 44 Base64 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException e) {
			logger.error("encrypt", e);
			return null;
		}
	}

	/**
	 * @param key
	 *            the key characters used to encrypt
	 * @param encrypted
	 *            the text {@link #encrypt(char[], String)} gave
	 * @return the plain text, or <code>null</code> if the text cannot be decrypted with this key
	 */
	public String decrypt(char[] key, String encrypted) {
		if (StringUtils.isBlank(encrypted)) {
			return null;
		}
		try {
			// The trim allows line ends and spaces taken from files. Text that is not Base64
			// throws IllegalArgumentException, which is caught below.
			byte[] data = Base64.getDecoder().decode(StringUtils.trim(encrypted));
			// Too short to hold an IV and any cipher data.
			if (data.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			// A wrong key or an altered text fails the tag check (AEADBadTagException), which
			// gives null and no partial plain text.
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			// Plain passwords are expected here, so this is logged at debug only and without the
			// text.
			logger.debug("decrypt", "Not decryptable: {0}", e.getMessage());
			return null;
		}
	}

	/**
	 * Decrypts a text encrypted without a key (an empty key).
	 *
	 * @return the plain text, or <code>null</code> if the text is no encrypted value
	 */
	public String decrypt(String encrypted) {
		return decrypt(new char[0], encrypted);
	}

	/**
	 * @return the text converted to UTF-8 where it is not already
	 */
	public static String utf8converter(String text) {
		return UTF8Utils.convertToUTF8(text);
	}

	private static SecretKeySpec secretKey(char[] key) throws GeneralSecurityException {
		// A null key is handled like an empty array. The bytes are encoded straight from the
		// chars, without building a String.
		ByteBuffer encoded = StandardCharsets.UTF_8.encode(CharBuffer.wrap(key != null ? key : new char[0]));
		byte[] keyBytes = new byte[encoded.remaining()];
		encoded.get(keyBytes);
		// The SHA-256 digest is always 32 bytes, which gives AES-256 whatever the key length.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyBytes), "AES");
	}
}
