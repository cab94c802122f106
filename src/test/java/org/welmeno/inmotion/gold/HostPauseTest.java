package org.welmeno.inmotion.gold;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The host pauses and starts the game. In a JVM of its own, so that the new game's frame loop is
 * the only one.
 */
public class HostPauseTest {
	GameTest game = new GameTest();

	@Test
	public void hostPauseAndStart() throws Exception {
		game.newGame();
		long frames = framesInThreeSeconds();
		MIDletBridge.getMIDletAccess().pauseApp();
		Phone.press(Canvas.KEY_NUM4);
		game.assertStill();
		MIDletBridge.getMIDletAccess().startApp();
		Phone.waitFor("walking again", () -> game.heroX() == 0);
		Phone.release(Canvas.KEY_NUM4);
		// each start goes on with one frame loop, so the game keeps its pace
		for (int i = 0; i < 10; i++) {
			MIDletBridge.getMIDletAccess().pauseApp();
			// as long as a user takes: the loop's queued frame has seen the pause
			Phone.settle();
			Phone.settle();
			MIDletBridge.getMIDletAccess().startApp();
			long started = game.world.ticks;
			Phone.waitFor("the game going on", () -> game.world.ticks > started + 5);
		}
		long after = framesInThreeSeconds();
		assertTrue(frames + " frames before, " + after + " after", after > frames * 4 / 5);
	}

	long framesInThreeSeconds() throws InterruptedException {
		long start = game.world.ticks;
		Thread.sleep(3000);
		return game.world.ticks - start;
	}
}
