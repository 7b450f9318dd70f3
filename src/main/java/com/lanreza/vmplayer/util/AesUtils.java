/*
 * Encrypts a string with AES in CBC mode without cipher padding, so it zero-pads the bytes by hand
 * to whole blocks first, and returns the ciphertext as Base64. Any failure inside the try block is
 * printed and the method returns null.
 */
package com.lanreza.vmplayer.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	public static String encrypt(String data)
	{
		String retVal = null;

		final String privateKey = "YOUR_AES_KEY_16B";
		if (privateKey != null)
		{
			try
			{
				Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
				int blockSize = cipher.getBlockSize();

				// zero-pad the input up to a whole number of blocks
				byte[] dataBytes = data.getBytes();
				int plaintextLength = dataBytes.length;
				if (plaintextLength % blockSize != 0) {
				    // Rounds the length up to the next block multiple, for example 20 bytes with a
				    // 16-byte block gives 20 + (16 - 4) = 32. An exact multiple is left unchanged,
				    // and the extra bytes stay zero.
				    plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
				}
				
			    byte[] plaintext = new byte[plaintextLength];
			    System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

				SecretKeySpec keyspec = new SecretKeySpec(privateKey.getBytes(), "AES");
				IvParameterSpec ivspec = new IvParameterSpec(privateKey.getBytes());

				cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
				// Base64.DEFAULT wraps long output and ends it with a newline, so callers receive
				// that layout.
				retVal = Base64.encodeToString(cipher.doFinal(plaintext), Base64.DEFAULT);
			}
			catch (Exception e)
			{
				// retVal is still null here, and that null is what the caller gets back.
				e.printStackTrace();
	        }
		}
        
        return retVal;
	}
}
