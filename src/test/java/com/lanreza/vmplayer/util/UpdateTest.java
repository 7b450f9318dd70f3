/*
 * Tests the start-up check-in and the update flow against the inherited backend server. The first
 * start posts device values to /setup, and every start asks /signin for the latest release. That
 * answer drives an update prompt, a download with a notification, an install intent or a hand-off
 * to the Play Store. offer stages a release on the server and gives the shadow PackageManager both
 * the app's own signature and the signature of the APK the download will produce, so the code
 * under test can compare the two signers. automaticPromptRules sets RunTime values directly and
 * calls UpdateManager.checkLocalVersion to probe each prompt rule on its own.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.prinetor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class UpdateTest extends BackendTest {

	/**
	 * The signature the installed app reports; offer is given OURS for an APK from the same signer
	 * and any other Signature for a foreign one.
	 */
	private static final Signature OURS = new Signature(new byte[] {1, 2, 3});

	private PackageManager pm() {
		return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
	}

	/** A release APK the server offers; the device sees it signed with the given signature. */
	private byte[] offer(String version, String content, boolean forced, Signature signature) throws Exception {
		// One non-zero byte in an otherwise zero-filled array lets the byte comparison after the
		// download tell a real copy from an empty file of the same size.
		byte[] bytes = new byte[30000];
		bytes[7] = 42;
		File apk = File.createTempFile("release", ".apk");
		apk.deleteOnExit();
		Files.write(apk.toPath(), bytes);
		server.offerRelease(version, content, forced, apk);
		// The download goes under the external storage directory, so storage must read as mounted
		// before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The installed package's own signature, which the downloaded archive's signature is
		// compared with.
		shadowOf(pm()).getInternalMutablePackageInfo("com.prinetor").signatures = new Signature[] {OURS};
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.prinetor";
		archive.signatures = new Signature[] {signature};
		// Keyed on the exact path downloaded(version) builds, so the archive check on the finished
		// download sees the given signature.
		shadowOf(pm()).setPackageArchiveInfo(downloaded(version).getPath(), archive);
		return bytes;
	}

	/**
	 * The expected download target has no extension: for "2.0" it is <external
	 * storage>/download/VM_Player_2.0.
	 */
	private static File downloaded(String version) {
		return new File(Environment.getExternalStorageDirectory() + "/download", "VM_Player_" + version);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Tears the activity down and clears the static CheckinManager.checked flag, which outlives
	 * the activity, so the next start runs the check-in path again.
	 */
	private void restartApp() {
		controller.pause().stop().destroy();
		CheckinManager.checked = false;
		startApp();
	}

	@Test
	public void firstStartChecksInWithTheDeviceValuesThenChecksForUpdates() {
		startApp();
		// The parameter map of the first /setup request, which carries the device values compared
		// below.
		Map<String, String> setup = receivedOn("/setup").get(0);
		assertNotNull(RunTime.Get("clientid"));
		assertEquals(RunTime.Get("clientid"), setup.get("clientid"));
		assertEquals(String.valueOf(RunTime.GetInt("w")), setup.get("screen_width"));
		assertEquals(String.valueOf(RunTime.GetInt("h")), setup.get("screen_height"));
		assertEquals(Build.MODEL, setup.get("model"));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), setup.get("os_ver"));
		assertEquals(RunTime.Get("mac_address"), setup.get("mac_address"));
		assertEquals(RunTime.Get("navid"), setup.get("hash"));
		assertTrue(Integer.parseInt(setup.get("ram")) > 0);
		// The installed version reaches /signin as "1.0", and the analytics events arrive as
		// checkin first, then setup.
		assertEquals("1.0", receivedOn("/signin").get(0).get("lastver"));
		assertEquals("checkin", EasyTracker.getInstance(null).getSentEvents().get(0).get("&ec"));
		assertEquals("setup", EasyTracker.getInstance(null).getSentEvents().get(1).get("&ec"));

		String clientid = RunTime.Get("clientid");
		// A second start keeps the stored clientid: it signs in again with it but must not post
		// /setup a second time.
		restartApp();
		assertTrue(waitFor(() -> server.received("/signin").size() == 2));
		assertEquals(1, server.received("/setup").size());
		assertEquals(clientid, server.received("/signin").get(1).get("clientid"));
	}

	@Test
	public void aFailedCheckInStillChecksForUpdatesAndRefusedChecksCanBeRepeated() {
		// With /setup refused, the start-up update check must still reach /signin once.
		server.refuse("/setup");
		startApp();
		assertEquals(1, receivedOn("/signin").size());

		server.refuse("/signin");
		tap(controller.get().findViewById(R.id.iv_more));
		// Each manual check from 2 to 8 must reach the server although every earlier one was
		// refused, so a refusal leaves nothing behind that blocks the next check.
		for (int i = 2; i <= 8; i++) {
			// A copy of i, because the waitFor lambda may only capture an effectively final local.
			int asked = i;
			tap(view("More", R.id.rl_check_update));
			assertTrue("check " + i + " reaches the server", waitFor(() -> server.received("/signin").size() == asked));
		}
	}

	@Test
	public void updatePromptAtStartDownloadsWithANotificationAndInstalls() throws Exception {
		// Signed by OURS, so the signer check after the download passes and the install intent
		// follows.
		byte[] bytes = offer("2.0", "Faster start-up", false, OURS);
		startApp();
		Dialog prompt = shownDialog();
		assertEquals("Faster start-up", text(prompt, R.id.message));
		// A non-forced release labels the negative button "Later"; the forced test expects "Exit"
		// instead.
		assertEquals("Later", text(prompt, R.id.btn_negative));

		// Accepting shows a toast, posts exactly one notification and closes the prompt straight
		// away, before the download ends.
		prompt.findViewById(R.id.btn_positive).performClick();
		assertEquals("Start the download", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertFalse(prompt.isShowing());

		// The install activity starts only after the background download finishes, hence the wait.
		assertTrue(waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + downloaded("2.0"), install.getDataString());
		// The downloaded file must match the served APK byte for byte, and its notification must
		// be gone once it is installed.
		assertArrayEquals(bytes, Files.readAllBytes(downloaded("2.0").toPath()));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void manualCheckSaysLatestOrOffersTheNewerVersion() {
		startApp();
		tap(controller.get().findViewById(R.id.iv_more));
		// Counts the sign-ins made so far, including the one at start-up, so that the manual check
		// can be seen as exactly one more.
		int asked = receivedOn("/signin").size();
		tap(view("More", R.id.rl_check_update));
		assertTrue(waitFor(() -> "You already have the latest version".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(asked + 1, server.received("/signin").size());
		assertNull(shownDialog());

		// No APK is given, because only the prompt is checked here and nothing is downloaded.
		server.offerRelease("1.1", "Bug fixes", false, null);
		tap(view("More", R.id.rl_check_update));
		assertTrue(waitFor(() -> shownDialog() != null));
		assertEquals("Bug fixes", text(shownDialog(), R.id.message));
		tap(shownDialog().findViewById(R.id.btn_negative));
		assertNull(shownDialog());

		// Versions must compare part by part as numbers: with 1.9 installed, 1.10 is newer because
		// its minor part is 10 against 9, though as a decimal or a string it would sort lower.
		RunTime.Set("appver", "1.9");
		server.offerRelease("1.10", "Two-digit minor", false, null);
		tap(view("More", R.id.rl_check_update));
		assertTrue(waitFor(() -> shownDialog() != null));
		assertEquals("Two-digit minor", text(shownDialog(), R.id.message));
	}

	@Test
	public void forcedUpdateExitsWhenRefusedAndDropsAnApkOfAnotherSigner() throws Exception {
		// A forced release with empty notes, signed by a key other than OURS, so the prompt falls
		// back to the default message and the download must be refused.
		offer("2.0", "", true, new Signature(new byte[] {9}));
		startApp();
		Dialog prompt = shownDialog();
		assertEquals("A new version of the app is ready to download.", text(prompt, R.id.message));
		assertEquals("Exit", text(prompt, R.id.btn_negative));
		tap(prompt.findViewById(R.id.btn_negative));
		// Refusing a forced update kills the app's process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Clears the kill record so that the last assertion can show the failed download does not
		// kill the process.
		ShadowProcess.clearKilledProcesses();
		tap(controller.get().findViewById(R.id.iv_more));
		tap(view("More", R.id.rl_check_update));
		assertTrue(waitFor(() -> shownDialog() != null));
		tap(shownDialog().findViewById(R.id.btn_positive));
		// The mismatched signer ends the download with "Download failed", leaves the progress
		// dialog as the latest one, removes the file and starts no install.
		assertTrue(waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Downloading...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(downloaded("2.0").exists());
		assertNull(nextStarted());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void storeReleaseOpensThePlayStoreOnlyWhenItIsInstalled() throws Exception {
		offer("2.0", "", false, OURS);
		// The server points the release at a store URL. Without the Play Store installed,
		// accepting still falls back to downloading the APK.
		server.sendToStore("https://play.google.com/store/apps/details?id=com.prinetor");
		startApp();
		tap(shownDialog().findViewById(R.id.btn_positive));
		assertTrue(waitFor(() -> downloaded("2.0").exists()));

		// Installs a package named com.android.vending so the app can find the Play Store.
		PackageInfo play = new PackageInfo();
		play.packageName = "com.android.vending";
		play.applicationInfo = new ApplicationInfo();
		play.applicationInfo.packageName = "com.android.vending";
		shadowOf(pm()).installPackage(play);
		// Deletes the earlier download so the final check can catch any new one.
		downloaded("2.0").delete();
		tap(controller.get().findViewById(R.id.iv_more));
		tap(view("More", R.id.rl_check_update));
		assertTrue(waitFor(() -> shownDialog() != null));
		// Drops the activities started before, so nextStarted returns the store intent.
		shadowOf(controller.get()).clearNextStartedActivities();
		tap(shownDialog().findViewById(R.id.btn_positive));
		Intent store = nextStarted();
		assertEquals("https://play.google.com/store/apps/details?id=com.prinetor", store.getDataString());
		// The store intent is aimed at the store package itself, not at any app that can open the
		// URL.
		assertEquals("com.android.vending", store.getPackage());
		// Gives a download time to begin; the file must still be absent, so the store path
		// downloads nothing.
		sleep(500);
		settle();
		assertFalse(downloaded("2.0").exists());
	}

	@Test
	public void automaticPromptRules() {
		startApp();
		// The count of dialogs shown so far, kept in a one-element array so that the lambda can
		// update it.
		int[] shown = {ShadowDialog.getShownDialogs().size()};
		// Runs one automatic check and reports whether it showed a new dialog, then moves the
		// baseline so that each call is judged on its own.
		java.util.function.BooleanSupplier prompted = () -> {
			new UpdateManager(controller.get()).checkLocalVersion();
			boolean more = ShadowDialog.getShownDialogs().size() > shown[0];
			shown[0] = ShadowDialog.getShownDialogs().size();
			return more;
		};
		// The current time in seconds; the check stores "@put" in the same unit, as the assertion
		// after the week rule shows.
		int now = (int) (System.currentTimeMillis() / 1000);
		// The latest release, 0.9, is older than the installed version, so no prompt appears.
		RunTime.Set("applastver", "0.9");
		RunTime.Set("@put", 0);
		assertFalse("installed is newer", prompted.getAsBoolean());
		RunTime.Set("applastver", "1.1");
		// Last prompted an hour ago, which is inside the week, so no prompt; 8 days ago is outside
		// it, so the prompt shows and "@put" moves to now.
		RunTime.Set("@put", now - 3600);
		assertFalse("prompted within the week", prompted.getAsBoolean());
		RunTime.Set("@put", now - 8 * 24 * 3600);
		assertTrue(prompted.getAsBoolean());
		assertTrue(RunTime.GetInt("@put") >= now);
		// Resets "@put" so the week rule cannot be what blocks the prompt, then turns automatic
		// prompts off with "@pau".
		RunTime.Set("@put", 0);
		RunTime.SetBoolean("@pau", false);
		assertFalse("auto-update off", prompted.getAsBoolean());
		// A minimum version above the installed one forces the prompt even with automatic prompts
		// off.
		RunTime.Set("appminver", "1.1");
		assertTrue("forced", prompted.getAsBoolean());
		// Numeric comparison again: with 1.9 installed, a minimum of 1.10 is higher and forces the
		// prompt.
		RunTime.Set("appver", "1.9");
		RunTime.Set("applastver", "2.0");
		RunTime.Set("appminver", "1.10");
		assertTrue("forced, minimum 1.10 above 1.9", prompted.getAsBoolean());
		// The minimum is still 1.10, so this prompt stays forced, and 1.10 is read as newer than
		// 1.9.
		RunTime.Set("applastver", "1.10");
		assertTrue("latest 1.10 above 1.9", prompted.getAsBoolean());
	}
}
