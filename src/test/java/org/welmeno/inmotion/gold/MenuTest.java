/*
 * Checks the title screen and the menu reached by START: the title's commands and pixels, the
 * menu's entries, and that BACK, or OK on About, returns to the screen before.
 */
package org.welmeno.inmotion.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.ScreenCanvas;
import org.welmeno.inmotion.core.ScreenManager;

public class MenuTest {
	static final int BACKGROUND = 0x283c6e;

	@Before
	public void toTitle() {
		Phone.start();
		// The MIDlet is started once and shared, so each test shows the title screen itself rather
		// than taking what the last test left.
		ScreenManager.getInstance(BaseMIDlet.getManagerClassName()).showScreen(ScreenManager.SCREEN_MAIN);
		waitForTitleScreen();
	}

	static void waitForTitleScreen() {
		Phone.waitFor("the title screen", () -> Phone.current() instanceof ScreenCanvas);
	}

	void toMenu() {
		Phone.command("START");
		Phone.waitForTitle("Game");
	}

	@Test
	public void titleScreenShowsNameOverBackground() {
		assertNotNull(Phone.findCommand("EXIT"));
		assertNotNull(Phone.findCommand("START"));
		// The white title lines lie around the middle of the background
		Phone.waitFor("the title painted", () -> {
			int[] screen = Phone.screen();
			return Phone.count(screen, BACKGROUND, 0, 160) > 20000 && Phone.count(screen, 0xffffff, 40, 140) > 50;
		});
	}

	@Test
	public void startOpensMenuAndBackReturns() {
		toMenu();
		assertEquals("New game\nEditor\nAbout\nInstructions\n", Phone.text(Phone.current()));
		Phone.command("BACK");
		waitForTitleScreen();
	}

	@Test
	public void instructionsShowTextAndBackReturnsToMenu() {
		toMenu();
		// The menu is kept so that its return is checked by identity, as the same List object.
		List menu = (List) Phone.current();
		Phone.choose("Instructions", "SELECT");
		Phone.waitForTitle("Instructions");
		assertTrue(Phone.text(Phone.current()).startsWith("Your object is collecting all the gold pieces"));
		Phone.command("BACK");
		Phone.waitForScreen(menu);
	}

	@Test
	public void aboutShowsTextAndOkReturnsToMenu() {
		toMenu();
		List menu = (List) Phone.current();
		Phone.choose("About", "SELECT");
		Phone.waitForTitle("About");
		assertTrue(Phone.text(Phone.current()).startsWith("Gold Hunter\nVersion 1.0"));
		Phone.command("OK");
		Phone.waitForScreen(menu);
	}
}
