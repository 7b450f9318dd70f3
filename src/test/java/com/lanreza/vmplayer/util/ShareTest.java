/*
 * Checks the share dialog of the full music player. openSong starts MainActivity with a VIEW
 * intent for a song file, which puts the MusicPlayer fragment on top. share taps the share icon
 * and then one target, and returns the intent the app started. Which intent comes back depends on
 * whether install registered that target's package. An installed target gets a SEND aimed at its
 * package inside a chooser, while a missing one falls back to a web page in ShareWebviewActivity
 * or only a toast. Every shared text contains LINK, mostly followed by a per-target ref value.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.lanreza.vmplayer.ui.module.main.MainActivity;

import com.prinetor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class ShareTest extends BackendTest {

	/**
	 * The download link that every share text carries; most targets append their own ref parameter
	 * to it.
	 */
	private static final String LINK = "http://www.media-app.example/download?p=Mg";

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Registering a PackageInfo with Robolectric's package manager makes the package count as
		// installed for the app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Opens a song file with the app, which starts it in the full music player. */
	private void openSong() throws Exception {
		String song = media("Music/song.mp3", 4000).getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + song), "audio/mpeg");
		controller = Robolectric.buildActivity(MainActivity.class, view).setup();
		settle();
	}

	/** Opens the share dialog from the full music player, taps a target, returns what it started. */
	private Intent share(int target) {
		tap(view("MusicPlayer", R.id.iv_share));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog.findViewById(target));
		// The dialog closes itself after any target is tapped.
		assertFalse(dialog.isShowing());
		// Returns null when the target started nothing.
		return nextStarted();
	}

	private static String sharedText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT. The result is package|text, with the
		// package shown as "null" when SEND names none, as the More target shows.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getPackage() + "|" + send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void sharingTheAppFromTheMusicPlayerReachesEachTarget() throws Exception {
		install("com.whatsapp");
		openSong();

		// \Q...\E quotes the link so its dots and question mark match literally.
		assertTrue(sharedText(share(R.id.shareWhatsapp)).matches("com\\.whatsapp\\|.* \\Q" + LINK + "&ref=wa\\E"));

		Intent facebook = share(R.id.shareFacebook);
		assertEquals(ShareWebviewActivity.class.getName(), facebook.getComponent().getClassName());
		String page = facebook.getStringExtra("url");
		// The encoded link ends with an open time parameter whose value varies between runs, so
		// only the prefix is compared.
		assertTrue(page, page.startsWith("https://www.facebook.com/sharer/sharer.php?u="
				+ URLEncoder.encode(LINK + "&ref=fb&time=")));

		Intent sms = share(R.id.shareShortMsg);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SMS goes through SENDTO with an empty smsto: address. The text is in sms_body and ends
		// with a space after the ref.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith(LINK + "&ref=ms "));

		Intent twitter = share(R.id.shareTwitter);
		assertEquals(ShareWebviewActivity.class.getName(), twitter.getComponent().getClassName());
		assertTrue(twitter.getStringExtra("url").startsWith("https://mobile.twitter.com/compose/tweet?status="));
		assertTrue(twitter.getStringExtra("url").endsWith(URLEncoder.encode(LINK + "&ref=tw")));

		// The More target sends the bare link with no ref, in a SEND that names no package.
		assertTrue(sharedText(share(R.id.shareMore)).matches("null\\|.* \\Q" + LINK + "\\E"));

		// Building the web activity from the captured intent checks that it loads exactly the url
		// extra.
		ShareWebviewActivity web = Robolectric.buildActivity(ShareWebviewActivity.class, facebook).setup().get();
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.shareWebview)).getLastLoadedUrl());
	}

	@Test
	public void installedAppsGetTheShareAndMissingWhatsAppOnlySaysSo() throws Exception {
		install("com.facebook.katana");
		install("com.twitter.android");
		openSong();

		// With its app installed, the same target switches from the web page to a direct SEND
		// whose text starts with the link.
		assertTrue(sharedText(share(R.id.shareFacebook)).startsWith("com.facebook.katana|" + LINK + "&ref=fb&time="));
		assertTrue(sharedText(share(R.id.shareTwitter)).matches("com\\.twitter\\.android\\|Hi, .* \\Q" + LINK + "&ref=tw\\E"));
		// With that app absent, nothing is started and only a toast explains why.
		assertNull(share(R.id.shareWhatsapp));
		assertEquals("Sorry, you have not installed this WhatsApp", ShadowToast.getTextOfLatestToast());
	}
}
