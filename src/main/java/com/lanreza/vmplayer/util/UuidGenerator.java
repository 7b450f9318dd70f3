/*
 * Returns a new random version 4 UUID as its 36-character hyphenated string.
 */
package com.lanreza.vmplayer.util;

import java.util.UUID;

public class UuidGenerator {
	public static synchronized String generate() {
		return UUID.randomUUID().toString();
	}

}
