package org.welmeno.inmotion.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.welmeno.inmotion.gold.editor.LevelStore;

public class LevelStoreTest {
	static byte[][] marked(int mark) {
		byte[][] grid = new byte[10][16];
		grid[0][0] = (byte) mark;
		return grid;
	}

	/** Positions follow the level order however many levels the game has had, five at a time. */
	@Test
	public void positionsFollowTheLevelOrderAfterManyLevels() throws Exception {
		Phone.start();
		LevelStore store = LevelStore.getInstance();
		store.addName("Many");
		int mark = 0;
		for (int round = 0; round < 3; round++) {
			while (store.getLevelCount("Many") < 5) {
				store.addLevel("Many", marked(++mark));
			}
			for (int i = 0; i < 4; i++) {
				store.deleteLevel("Many", (byte) 0);
			}
		}
		store.addLevel("Many", marked(++mark));
		store.addLevel("Many", marked(++mark));
		// left: 13, 14 and 15; the second goes
		store.deleteLevel("Many", (byte) 1);
		int[] left = {13, 15};
		assertEquals(left.length, store.getLevelCount("Many"));
		for (int i = 0; i < left.length; i++) {
			assertEquals(left[i], store.readLevel("Many", (byte) i)[0][0]);
			store.writeLevel("Many", marked(20 + i), store.getRecordId("Many", (byte) i));
			assertEquals(20 + i, store.readLevel("Many", (byte) i)[0][0]);
		}
	}

	/** The store opens again after it was closed, as when the MIDlet starts once more. */
	@Test
	public void closedStoreOpensAgain() throws Exception {
		Phone.start();
		LevelStore.getInstance().addName("Again");
		LevelStore.getInstance().close();
		assertTrue(Arrays.asList(LevelStore.getInstance().getLevelNames()).contains("Again"));
	}
}
