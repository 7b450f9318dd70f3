/*
 * The four orders resolveIndex uses to choose the next list index.
 */
package com.lanreza.vmplayer.api.player;

public enum PlayerMode {
	ListSequence, ListLoop, SingleLoop, Random
}
