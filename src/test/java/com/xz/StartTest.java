package com.xz;

import static com.xz.GameHost.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.ViewGroup;

import com.wiyun.engine.nodes.Director;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** Start, pause, resume and quit, device identity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	@Config(qualifiers = "land")
	public void landscapeStartSetsUpTheGameAndStartsTheNativeSideOnce() {
		TowerDefence activity = GameHost.start();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// A landscape start requests landscape orientation and places the GL view as the first
		// child of the content view.
		assertSame(activity.getGlView(), content.getChildAt(0));
		assertEquals(1, Collections.frequency(nativeCalls(), "nativeStart()"));
		assertTrue(nativeCalls().contains("hasSDcard(true)"));
		assertTrue(nativeCalls().contains("networkFailure(true)"));
		assertSame(activity, TowerDefence.towerActivity);

		Director.getInstance().surfaceChanged(470, 320);
		// A later size change must not start the native side a second time.
		assertEquals(1, Collections.frequency(nativeCalls(), "nativeStart()"));
	}

	@Test
	public void portraitSurfaceStartsNothing() {
		GameHost.start();

		assertTrue(nativeCalls().contains("hasSDcard(true)"));
		// Under the default portrait qualifiers the SD card is still reported, but the surface
		// starts nothing: neither nativeStart() nor networkFailure(true) is logged.
		assertFalse(nativeCalls().contains("nativeStart()"));
		assertFalse(nativeCalls().contains("networkFailure(true)"));
	}

	@Test
	public void pauseResumeAndDestroyReachTheEngineNativeSideAndAnalytics() {
		ActivityController<TowerDefence> controller = GameHost.build().setup();
		List<String> director = new ArrayList<String>();
		// Recorder is added after setup, so it sees only the lifecycle steps that follow.
		Director.getInstance().addLifecycleListener(new Recorder(director));

		controller.pause();
		assertEquals(Collections.singletonList("paused"), director);
		assertTrue(nativeCalls().contains("nativePause()"));
		assertTrue(GameHost.logs("MobclickAgent").contains("onPause(TowerDefence)"));

		controller.resume();
		assertEquals("resumed", director.get(1));
		assertTrue(GameHost.logs("MobclickAgent").contains("onResume(TowerDefence)"));

		controller.pause().stop().destroy();
		// Destroy ends the Director, whose listeners hear "ended" last, and kills the app's
		// process, as ShadowProcess records.
		assertEquals("ended", director.get(director.size() - 1));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void userIdIsTheImei() {
		// The user id is the IMEI followed by ";".
		assertEquals(GameHost.IMEI + ";", GameHost.start().getUserId_2());
	}

	@Test
	public void providerFollowsTheImsiPrefix() {
		TowerDefence activity = GameHost.start();
		SIMCardInfo sim = new SIMCardInfo(activity);
		assertEquals(GameHost.PHONE, sim.getNativePhoneNumber());
		String[][] cases = { { "460021234567890", "中国移动" }, { "460061234567890", "中国联通" },
				{ "460051234567890", "中国电信" }, { "310150123456789", "未知" } };
		for (String[] c : cases) {
			GameHost.telephony(activity).setSubscriberId(c[0]);
			// Every case sets a new subscriber id under the same SIMCardInfo, which reads it
			// afresh on each call; the IMSI is the failure message, so a failure names its case.
			assertEquals(c[0], c[1], sim.getProvidersName());
		}
	}

	/**
	 * Records the Director's pause, resume and end callbacks into a shared list and ignores the
	 * surface and capture callbacks.
	 */
	private static class Recorder implements Director.IDirectorLifecycleListener {
		private final List<String> calls;

		Recorder(List<String> calls) {
			this.calls = calls;
		}

		public void onSurfaceCreated() {
		}

		public void onSurfaceChanged(int w, int h) {
		}

		public void onSurfaceDestroyed() {
		}

		public void onDirectorPaused() {
			calls.add("paused");
		}

		public void onDirectorResumed() {
			calls.add("resumed");
		}

		public void onDirectorEnded() {
			calls.add("ended");
		}

		public void onDirectorScreenCaptured(String path) {
		}
	}
}
