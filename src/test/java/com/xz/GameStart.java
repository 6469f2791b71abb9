package com.xz;

import gameserver.GameServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Not a test: starts the game as Android does, in landscape on a phone with an SD card, with the
 * game-server stand-in serving the placeholder ad of stubs/ads; waits for the ad list, then pauses
 * and quits. Plain `mvn test` does not run it; the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameStart {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer(new File("stubs/ads"));
		try {
			ActivityController<TowerDefence> controller = GameHost.build().setup();
			GameHost.await(() -> GameHost.nativeCalls().stream().anyMatch(c -> c.startsWith("AdTransmit(")));
			controller.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
