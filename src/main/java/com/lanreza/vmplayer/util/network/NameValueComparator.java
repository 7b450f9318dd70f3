/*
 * Orders NameValue entries by name with String.compareTo; ApiRequest sorts its parameters with it
 * before signing.
 */
package com.lanreza.vmplayer.util.network;

import java.util.Comparator;

final class NameValueComparator implements Comparator 
{
	public int compare(Object x, Object y) {return compareValues((NameValue) x, (NameValue) y);}

	public int compareValues (NameValue x, NameValue y)
	{
		// A null entry compares equal to anything.
		if(x==null || y==null)
			return 0;
		
		return x.name.compareTo(y.name);
	}
}
