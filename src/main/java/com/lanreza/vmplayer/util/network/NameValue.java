/*
 * Mutable holder with public fields; neither name nor value is checked for null.
 */
package com.lanreza.vmplayer.util.network;

/**
 * One request parameter: a name and its value.
 */
public class NameValue {
	public String name;
	public String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

}
