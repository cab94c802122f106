/*
 * Fires EXIT on the first screen after start, waits until the host no longer runs GameMIDlet, and
 * expects the LevelStore fetched before exit to throw RecordStoreNotOpenException, as exit closes
 * it.
 */
package org.welmeno.inmotion.gold;

import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.welmeno.inmotion.gold.editor.LevelStore;

public class ExitTest {
	@Test
	public void exitOnTitleEndsMidletAndClosesStore() throws Exception {
		Phone.start();
		LevelStore store = LevelStore.getInstance();
		Phone.command("EXIT");
		Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
		try {
			store.getLevelNames();
			fail("the level store is still open");
		} catch (RecordStoreNotOpenException expected) {
		}
	}
}
