/*
 * Pulls a playable Uri out of an incoming Intent. It tries the intent's data first, then the first
 * http or https URL in shared plain or HTML text, then a parcelable stream extra, and returns null
 * when none applies.
 */
package com.lanreza.vmplayer.util.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class IntentUriExtractor {

	/**
	 * Needs an http or https scheme followed by dotted host segments; findUrl takes only the first
	 * match in the text.
	 */
	private static final Pattern URL_PATTERN =
			Pattern.compile("(http[s]?://)+([\\w-]+\\.)+[\\w-]+([\\w-./?%&=]*)?");

	public static Uri getUriFromIntent(Intent intent) {
		Uri uri = null;

		if( intent!= null ) {
			uri = intent.getData();

			if( uri==null ) {
				String type = intent.getType();

				String text = intent.getStringExtra(Intent.EXTRA_TEXT);
				if( text!=null && !text.equals("") ) {
					if( "text/plain".equals(type) ) {
						uri = findUrl(text);
					}

					else if( "text/html".equals(type) ) {
						Spanned spanned = Html.fromHtml(text);
						uri = findUrl(spanned.toString());
					}
				} else {
					Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if( extra != null) {
						uri = (Uri)extra;
					}
				}
			}
		}

		return uri;
	}

	private static Uri findUrl(String text) {
		Uri uri = null;

		Matcher matcher = URL_PATTERN.matcher(text);
		if( matcher.find() ) {
			uri = Uri.parse(matcher.group());
		}

		return uri;
	}
}
