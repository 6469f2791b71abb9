package com.xz;

import static com.xz.GameHost.events;
import static com.xz.GameHost.idle;
import static com.xz.GameHost.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Purchases, game statistics, opening a web page. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	@After
	public void tearDown() {
		SMSPurchase.getInstance().answerPaid(false);
	}

	@Test
	public void unpaidPurchasePrintsTheReasonAndGrantsNothing() {
		TowerDefence activity = GameHost.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the unpaid reason printed on the purchase path can
		// be searched; the finally restores it even when a call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			TowerDefence.buyToolInMenu("1");
			idle();
			TowerDefence.buyToolbyGame("2", "5", "2");
			idle();
		} finally {
			System.setOut(out);
		}

		assertTrue(printed.toString().contains(SMSPurchase.getReason(SMSPurchase.ORDER_UNPAID)));
		assertFalse(nativeCalls().toString().contains("buyToolSuccess"));
		assertTrue(events().isEmpty());
		// Nothing granted also means nothing saved: the "IsBilling" flag in the "billing"
		// preferences stays false.
		assertFalse(activity.getSharedPreferences("billing", 0).getBoolean("IsBilling", false));
	}

	@Test
	public void paidPurchaseGrantsSendsPayEventsAndIsReadBackAtTheNextStart() {
		TowerDefence activity = GameHost.start();
		SMSPurchase.getInstance().answerPaid(true);

		TowerDefence.buyToolInMenu("3");
		idle();
		TowerDefence.buyToolbyGame("2", "5", "2");
		idle();
		TowerDefence.buyToolbyGame("6", "12", "0");
		idle();

		assertTrue(nativeCalls().containsAll(Arrays.asList("buyToolSuccess(3)", "buyToolSuccess(2)", "buyToolSuccess(6)")));
		// Labels pad the level to two digits and name the difficulty, e.g. ("5", "2") gives
		// level05hard and ("12", "0") gives level12easy. Tool 2 sends both a pay event and a level
		// event, while tool 6 sends only an exchange event and no pay event.
		assertEquals(Arrays.asList("onEvent(2allpay, 1600gold)", "onEvent(2allpay, 800gold)",
				"onEvent(2game800gold, level05hard)", "onEvent(2gameexchange, level12easy)"), events());
		assertTrue(activity.isBilling);
		// A new start reads the flag that the purchase saved in preferences, so isBilling is true
		// there too.
		assertTrue(GameHost.start().isBilling);
	}

	@Test
	public void statisticsSendTheirEventsWithTheLabelsBuilt() {
		GameHost.start();
		TowerDefence.data_levelUser("5", "2");
		idle();
		TowerDefence.data_levelUser("10", "0");
		idle();
		TowerDefence.data_goldforProps("3", "1", "4");
		idle();
		TowerDefence.data_goldToEnergy("3", "1");
		idle();
		TowerDefence.data_upDifficulty("7", "2");
		idle();
		TowerDefence.data_nextLevel("8", "0");
		idle();
		TowerDefence.data_gameResult("9", "1", "1");
		idle();
		TowerDefence.data_gameResult("11", "2", "0");
		idle();
		TowerDefence.data_levelUnlock("4");
		idle();
		TowerDefence.notifyEvent("share", "weibo");
		idle();

		// Difficulty 1 reads normal; data_goldforProps leaves its third argument out of the label;
		// data_gameResult sends 2win for a third argument of "1" and 2lost for "0"; notifyEvent
		// passes id and label through unchanged.
		assertEquals(Arrays.asList("onEvent(2leveluser, level05hard)", "onEvent(2leveluser, level10easy)",
				"onEvent(2goldformine, level03normal)", "onEvent(2goldtoenergy, level03normal)",
				"onEvent(2updifficulty, level07hard)", "onEvent(2nextlevel, level08easy)",
				"onEvent(2win, level09normal)", "onEvent(2lost, level11hard)",
				"onEvent(2unlocklevel, unlock4)", "onEvent(share, weibo)"), events());
	}

	@Test
	public void showWebUrlOpensThePageAndAnEmptyStartCrashesNothing() {
		TowerDefence activity = GameHost.start();
		TowerDefence.showWebUrl("http://www.example.com/news");
		idle();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://www.example.com/news"), intent.getData());

		// checkActivities(true) makes Robolectric throw when an intent resolves to no activity;
		// the test then only requires onCheckedStartActivity to return without throwing.
		shadowOf(activity.getApplication()).checkActivities(true);
		TowerDefence.onCheckedStartActivity();
	}
}
