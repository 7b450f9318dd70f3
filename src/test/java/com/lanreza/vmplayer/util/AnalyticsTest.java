/*
 * Checks the Analytics upload path against the local backend from BackendTest. Using the app
 * produces events that gather into a batch, and a full batch is posted to /log. The batch's file
 * in the gPathLog folder is deleted once accepted, or kept when refused and resent on the next
 * start. CrashHandler is also checked: it must record an uncaught worker exception as a crash
 * event in a kept batch and then end the process. Batches are read back from disk with
 * EventBatch.load, so the tests observe the files rather than Analytics' memory.
 */
package com.lanreza.vmplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.prinetor.R;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalyticsTest extends BackendTest {

	/** The batches kept in the log folder. */
	private static List<EventBatch> keptBatches() {
		// Loads one EventBatch per file name. Its tag is what kept() matches against the log_id an
		// upload carried.
		List<EventBatch> list = new ArrayList<EventBatch>();
		File dir = new File(RunTime.Get("gPathLog"));
		for (String name : dir.list()) {
			EventBatch batch = new EventBatch();
			batch.load(dir, name);
			list.add(batch);
		}
		return list;
	}

	private static boolean kept(String logId) {
		for (EventBatch batch : keptBatches()) {
			if (logId.equals(batch.tag)) {
				return true;
			}
		}
		return false;
	}

	/** Opens More and flips the auto-update row six times: six events, a full batch. */
	private Map<String, String> useTheAppUntilABatchIsSent() {
		startApp();
		tap(controller.get().findViewById(R.id.iv_more));
		for (int i = 0; i < 6; i++) {
			tap(view("More", R.id.rl_auto_update));
		}
		// The first form posted to /log is the batch; receivedOn waits for it to arrive.
		return receivedOn("/log").get(0);
	}

	@Test
	public void eventsAreUploadedInBatchesAndAnAcceptedBatchIsDeleted() throws Exception {
		Map<String, String> upload = useTheAppUntilABatchIsSent();
		JSONArray events = new JSONArray(upload.get("log_data"));
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			codes.add(event.getString("action_code"));
			// Every event carries the network type that the app holds in RunTime.
			assertEquals(RunTime.Get("network_type"), event.getString("network_type"));
			// The check-in of a first start, which BackendTest forces, is logged with type setup.
			if (event.getString("action_code").equals("checkin")) {
				assertEquals("setup", event.getJSONObject("log_content").getString("type"));
			}
		}
		assertTrue(codes.toString(), codes.contains("checkin") && codes.contains("click_more"));
		// Deletion happens only after the server answers, so the test polls until no kept batch
		// carries the id.
		assertTrue(waitFor(() -> !kept(upload.get("log_id"))));
	}

	@Test
	public void aRefusedBatchIsKeptAndSentAgainAtTheNextStart() throws Exception {
		server.refuse("/log");
		String logId = useTheAppUntilABatchIsSent().get("log_id");
		settle();
		assertTrue(kept(logId));

		// A new server on the same port and a cleared Analytics.instance act as the next start.
		// track then builds a new instance, which finds the kept batch and resends it under the
		// same log_id.
		server.stop();
		server = new BackendServer(8642);
		server.start();
		Analytics.instance = null;
		Analytics.getInstance().track("app_start");
		assertTrue(waitFor(() -> server.received("/log").stream().anyMatch(f -> logId.equals(f.get("log_id")))));
		assertTrue(waitFor(() -> !kept(logId)));
	}

	@Test
	public void anUncaughtExceptionIsRecordedAndFinishesTheActivities() throws Exception {
		MainActivity activity = startApp();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		// The handler ends with System.exit(0): a security manager turns that into an exception.
		int[] exit = {-1};
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Both checkPermission overrides allow everything, so only the exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom in a worker");
			});
			worker.start();
			// The default handler runs on the worker thread before that thread ends, so join
			// returns only after the handler has finished.
			worker.join();
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, exit[0]);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(activity.isFinishing());
		boolean recorded = false;
		for (EventBatch batch : keptBatches()) {
			for (Object event : batch) {
				// Each event is a list in which slot 0 holds the action, slot 3 a field name and
				// slot 4 that field's value, as this check reads them.
				List<?> fields = (List<?>) event;
				recorded |= fields.get(0).equals("crash") && fields.get(3).equals("StackTrace")
						&& fields.get(4).toString().contains("boom in a worker");
			}
		}
		assertTrue(recorded);
	}
}
