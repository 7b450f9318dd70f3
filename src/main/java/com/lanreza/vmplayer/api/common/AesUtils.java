/*
 * Puts the salt in front of the text with no separator and passes the joined string to the util
 * package's AesUtils.encrypt.
 */
package com.lanreza.vmplayer.api.common;

/**
 * Salted encryption of short secrets such as the private-video PIN. The result is the same for the
 * same salt and text, so stored values are compared as strings.
 */
public class AesUtils {

    public static String encrypt(String salt, String text) {
        return com.lanreza.vmplayer.util.AesUtils.encrypt(salt + text);
    }
}
