package com.xz;

import static com.xz.GameHost.nativeCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the game asks of the game server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	private static final String FILES = "http://www.game-server.example:8080/GameServer/files/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameServer server;
	private TowerDefence activity;

	@Before
	public void setUp() throws Exception {
		server = new GameServer(folder.getRoot());
		activity = GameHost.start();
		// Waits for the server requests that the start launched, so they finish before the test's
		// own calls.
		joinAll(AccessServerData.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void leaderboardHoldsTheNameAndRankSent() {
		TowerDefence.accessTopInfo_name("张三");
		GameHost.idle();
		// A nickname alone is stored with rank and exp "0", so the one-player ranking reads
		// 张三,0,0.
		assertTrue(nativeCalls().contains("TopTransmit(true, 张三,0,0)"));

		TowerDefence.accessTopInfo_rank_exp("3", "1200");
		GameHost.idle();
		TowerDefence.accessTopInfo();
		GameHost.idle();
		// rank_id and exp update the same player entry, so the latest TopTransmit carries 3 and
		// 1200.
		assertEquals("TopTransmit(true, 张三,3,1200)", nativeCalls().get(nativeCalls().size() - 1));
	}

	@Test
	public void leaderboardWithTheServerDownReportsConnectException() {
		server.stop();
		TowerDefence.accessTopInfo();
		GameHost.idle();
		// With nothing listening, the connection is refused, and the game gets false plus the
		// exception's simple class name.
		assertTrue(nativeCalls().contains("TopTransmit(false, ConnectException)"));
	}

	@Test
	public void adListReachesTheGameAndAnEmptyOneDoesNot() throws Exception {
		// The start asked for ads while the folder was still empty, and an empty ad list is not
		// passed on to the game.
		assertFalse(nativeCalls().toString().contains("AdTransmit"));

		folder.newFile("7_com.example.seven.apk");
		TowerDefence.accessAdInfo();
		joinAll(AccessServerData.class);
		// The server builds ad URLs from the request's Host header, so this base shows the host
		// the ad request went to, which is not the one in FILES. Each ad's id and package come
		// from splitting the file name at its first underscore, followed by the .apk URL and the
		// .png beside it.
		String base = "http://www.gameserver.example:8080/GameServer/files/7_com.example.seven";
		assertTrue(nativeCalls().contains("AdTransmit(7,com.example.seven," + base + ".apk," + base + ".png)"));
	}

	@Test
	public void openWebDownloadsReportsAndInstallsTheGame() throws Exception {
		byte[] apk = new byte[50000];
		// A fixed seed gives the same 50,000 bytes on every run, enough to check that the download
		// copies them byte for byte.
		new Random(9).nextBytes(apk);
		Files.write(folder.getRoot().toPath().resolve("9_com.example.nine.apk"), apk);

		TowerDefence.openWeb(FILES + "9_com.example.nine.apk", "9");
		joinAll(AppFileDownUtils.class);
		File saved = new File(Environment.getExternalStorageDirectory(), "xzwuzc/apk/xz_game_9.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertTrue(nativeCalls().contains("downloadProgress(9, 100)"));
		assertInstallIntent(saved);

		GameHost.idle();
		// The download is counted only once the main looper runs what was posted, hence idle()
		// before checking that the count is 1.
		assertEquals(1, server.downloads("9"));

		// installApk with an already saved path starts the same install intent.
		TowerDefence.installApk(saved.getPath());
		assertInstallIntent(saved);
	}

	@Test
	public void checkApkExistTellsAnInstalledPackageFromAnUnknownOne() {
		TowerDefence.checkApkExist("3", activity.getPackageName());
		TowerDefence.checkApkExist("4", "com.example.unknown");
		assertTrue(nativeCalls().contains("apkExistValue(3, true)"));
		assertTrue(nativeCalls().contains("apkExistValue(4, false)"));
	}

	@Test
	public void adImageIsSavedAndAMalformedOrMissingOneFails() throws Exception {
		Path image = new File("stubs/ads/1_com.xz.placeholder.png").toPath();
		Files.copy(image, folder.getRoot().toPath().resolve("5_com.example.five.png"));

		TowerDefence.downLoadImage(FILES + "5_com.example.five.png", "5");
		// Success is reported as downloadComplete(1) from a worker thread, so the test polls
		// rather than joins.
		GameHost.await(() -> nativeCalls().contains("downloadComplete(1)"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "xzwuzc/image/5_com.example.five.png").isFile());

		TowerDefence.downLoadImage("www.game-server.example/5_com.example.five.png", "8");
		// A URL without a scheme fails and reports downloadComplete(2).
		GameHost.await(() -> nativeCalls().contains("downloadComplete(2)"));

		TowerDefence.downLoadImage(FILES + "6_missing.png", "6");
		// The server answers 404 for a file it lacks, which fails the same way, so
		// downloadComplete(2) must now appear twice.
		GameHost.await(() -> Collections.frequency(nativeCalls(), "downloadComplete(2)") == 2);
	}

	private void assertInstallIntent(File apk) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Uri.fromFile(apk), intent.getData());
	}

	/**
	 * Waits at most ten seconds for each thread; threads that have already ended are not in
	 * getAllStackTraces and are skipped.
	 */
	private static void joinAll(Class<? extends Thread> type) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (type.isInstance(thread)) {
				thread.join(10000);
			}
		}
	}
}
