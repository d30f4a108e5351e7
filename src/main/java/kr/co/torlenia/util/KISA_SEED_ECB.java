package kr.co.torlenia.util;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

/**
 * SEED in ECB mode, done by BouncyCastle's SEED engine; the PKCS#7 padding is removed.
 */
public class KISA_SEED_ECB {
	/**
	 * Returns null when the padding is not valid for the key.
	 */
	public static byte[] SEED_ECB_Decrypt(byte[] pbszUserKey, byte[] pbszCipherText, int offset, int length) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(false, new KeyParameter(pbszUserKey));
		// getOutputSize allows for the padding, so out can be longer than the plaintext; the copy
		// at the end trims it to len.
		byte[] out = new byte[cipher.getOutputSize(length)];
		int len = cipher.processBytes(pbszCipherText, offset, length, out, 0);
		try {
			// doFinal checks and strips the padding; a wrong key or cut-off input ends in the
			// catch.
			len += cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			return null;
		}
		return Arrays.copyOf(out, len);
	}
}
