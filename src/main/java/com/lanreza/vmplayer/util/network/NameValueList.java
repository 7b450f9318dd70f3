/*
 * An ordered list of NameValue pairs used as request parameters, where duplicate names are
 * allowed. Pairs come in from explicit adds, JSON, form-encoded text or an HTTP entity, and go out
 * as "a=1&b=2" via toString or "/a/1/b/2" via toGetPath. Lookups scan in order and act on the
 * first name match. So setValue and put replace only that match, while add always appends.
 */
package com.lanreza.vmplayer.util.network;

import com.lanreza.vmplayer.util.AesUtils;
import com.lanreza.vmplayer.util.MiscUtils;
import com.lanreza.vmplayer.util.RunTime;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NameValueList extends ArrayList {
	private static final long serialVersionUID = -6631846409206270206L;

	public void add(String k, String v) {
		add(new NameValue(k, v));
	}

	public void remove(String k) {
		super.remove(findNV(k));
	}

	/**
	 * If encryption throws, nothing is added.
	 */
	public void addEncrypt(String k, String v) {
		try {
			v = AesUtils.encrypt(v);
			add(k, v);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addUrlEncode(String k, String v) {
		try {
			v = URLEncoder.encode(v, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On failure the pair is skipped.
			return;
		}

		NameValue nv = new NameValue(k, v);
		add(nv);
	}

	/**
	 * Encodes in place, so running it twice double-encodes: "a b" becomes "a+b", then "a%2Bb".
	 * Pairs with a null name or value are left as they are.
	 */
	public void encodeAllValues() {
		try {
			for (NameValue nv : (Iterable<NameValue>) this)
				if (nv.value != null && nv.name != null)
					nv.value = URLEncoder.encode(nv.value, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void add(String k, int v) {
		add(k, String.valueOf(v));
	}

	/**
	 * Replaces the first pair with this name, or appends a new one.
	 */
	public void setValue(String k, String v) {
		NameValue n = findNV(k);
		if (n == null)
			add(k, v);
		else
			n.value = v;
	}

	public void setValue(String k, long v) {
		setValue(k, String.valueOf(v));
	}

	public void addByJsonStr(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			addByJson(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key is appended even if its name is already present. A key whose getString fails is
	 * skipped, and the rest are still added.
	 */
	public void addByJson(JSONObject jo) {

		Iterator<?> keys = jo.keys();

		while (keys.hasNext()) {
			String k = (String) keys.next();

			String v;
			try {
				v = jo.getString(k);
				add(k, v);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns def both when the key is absent and when MiscUtils.parseIntOrDefault falls back.
	 */
	public int getValueInt(String k, int def) {
		String s = getValue(k);
		if (s != null)
			return MiscUtils.parseIntOrDefault(s, def);
		return def;
	}

	public long getValueLong(String k, long def) {
		String s = getValue(k);
		if (s != null)
			return MiscUtils.parseLongOrDefault(s, def);
		return def;
	}

	/**
	 * Null both when the name is absent and when its stored value is null.
	 */
	public String getValue(String k) {
		NameValue nv = findNV(k);
		if (nv != null)
			return nv.value;
		return null;
	}

	public void fromPostStr(String post) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// For example, "a=1&b=2" appends a→1 and b→2.
		URLEncodedUtils.parse(pairs, new Scanner(post), null);
		for (NameValuePair nvp : pairs) {
			NameValue nv = new NameValue(nvp.getName(), nvp.getValue());
			add(nv);
		}
	}

	public void fromHttpEntity(HttpEntity entity) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			// If parsing throws, pairs stays empty and nothing is added.
			pairs = URLEncodedUtils.parse(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (NameValuePair nvp : pairs) {
			NameValue nv = new NameValue(nvp.getName(), nvp.getValue());
			add(nv);
		}
	}

	/**
	 * Behaves the same as setValue(String, String).
	 */
	public void put(String k, String v) {
		NameValue nv = findNV(k);
		if (nv != null)
			nv.value = v;
		else
			add(k, v);
	}

	public void putRunTimeValues(String... keys) {
		for (String key : keys) {
			String v = RunTime.Get(key);
			if (v != null)
				add(key, v);
			
		}
	}

	/**
	 * Linear scan that returns the first pair in list order whose name equals k.
	 */
	NameValue findNV(String k) {
		for (Iterator<?> iterator = iterator(); iterator.hasNext();) {
			NameValue nv = (NameValue) iterator.next();

			if (nv.name.equals(k))
				return nv;
		}
		return null;
	}

	
	/**
	 * For example, {a=1, b=2} gives "/a/1/b/2"; an empty list gives "".
	 */
	public String toGetPath() {
		if (size() == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		for (NameValue nv : (Iterable<NameValue>) this) 
			sb.append("/").append(nv.name).append("/").append(nv.value);
			

		return sb.toString();
	}

	public String toUrlGetParams() {
		return toString();
	}

	public String toString() {
		if (size() == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		for (NameValue nv : (Iterable<NameValue>) this) 
			sb.append(nv.name).append("=").append(nv.value).append("&");
			
		// Drops the trailing "&". A null value prints as "null", so {a=1, b=null} gives
		// "a=1&b=null".
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * pairSeparator is a regex for split. The value starts one character after keySeparator, so
	 * keySeparator should be a single character. "a=1&b" with "&" and "=" gives a→"1" and b→null.
	 */
	public void fromStr(String text, String pairSeparator, String keySeparator) {

		// An empty text still splits into one empty string, which adds the pair ("", null).
		String[] pairs = text.split(pairSeparator);

		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			int index = pair.indexOf(keySeparator);
			if (index < 0)
				add(pair, null);
			else
				add(pair.substring(0, index), pair.substring(index + 1));

		}

	}

}
