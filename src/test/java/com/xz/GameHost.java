package com.xz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.wiyun.engine.nodes.Director;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Does the host's part for the tests: a phone with a SIM card and an SD card, and what the stand-ins logged. */
class GameHost {
	static final String IMSI = "460001234567890";
	static final String IMEI = "860000000000001";
	static final String PHONE = "13800000000";

	/** The Activity as Android builds it, on a phone with its SIM and SD card; the engine's Director new. */
	static ActivityController<TowerDefence> build() {
		Director.getInstance().end();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<TowerDefence> controller = Robolectric.buildActivity(TowerDefence.class);
		ShadowTelephonyManager phone = telephony(controller.get());
		phone.setSubscriberId(IMSI);
		phone.setDeviceId(IMEI);
		phone.setLine1Number(PHONE);
		return controller;
	}

	/** The Activity started, resumed and laid out. */
	static TowerDefence start() {
		return build().setup().get();
	}

	static ShadowTelephonyManager telephony(Context context) {
		return shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** Runs what the Activity posted to its main thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The calls that the native game's stand-in received, in order. */
	static List<String> nativeCalls() {
		return logs("towerdefence");
	}

	/** The analytics events sent, as "onEvent(id, label)". */
	static List<String> events() {
		List<String> events = new ArrayList<String>();
		for (String call : logs("MobclickAgent")) {
			if (call.startsWith("onEvent(")) {
				events.add(call);
			}
		}
		return events;
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits up to ten seconds for what a worker thread does. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
