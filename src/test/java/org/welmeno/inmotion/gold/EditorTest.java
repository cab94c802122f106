/*
 * Acts as a user on the editor and custom games through Phone, and checks both the screens and
 * LevelStore. The tests run in name order on one shared store: a game is made, filled to five
 * levels, edited, cut to two, played, and then the game limit and removal are tried. The editor's
 * cursor is never read from the editor: key() keeps a model of it, and put() steers that model to
 * paint one cell.
 */
package org.welmeno.inmotion.gold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.welmeno.inmotion.gold.editor.LevelEditor;
import org.welmeno.inmotion.gold.editor.LevelStore;

/**
 * The editor and custom games, as one user session: each test goes on from the store the one
 * before it left. Toolbar slots: 0 empty, 5 gold, 6 exit, 7 hero start, 8 enemy.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorTest {
	/**
	 * Key codes sent for left, right and fire; key() moves the cursor or picks a slot with them.
	 */
	static final int LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int HERO = 0xf0f0f0;

	// The editor's cursor, as the keys move it
	int cx, cy, selected, savedX;

	@Before
	public void toMenu() {
		Phone.start();
		Phone.toMenu();
	}

	static void editor(String entry) {
		Phone.choose("Editor", "SELECT");
		Phone.waitForTitle("Editor");
		assertEquals("Create Game\nEdit Game\nRemove Game\n", Phone.text(Phone.current()));
		Phone.choose(entry, "SELECT");
	}

	/** Selects the entry and waits for the next screen, which has this title. */
	static void choose(String entry, String title) {
		Displayable before = Phone.current();
		Phone.choose(entry, "SELECT");
		// Checking that the screen changed keeps a list that already has this title from passing
		// at once, as with a game's level actions before its level list.
		Phone.waitFor(title, () -> Phone.current() != before && title.equals(Phone.title()));
	}

	static void createGame(String name) {
		editor("Create Game");
		Phone.waitForTitle("Create Game");
		TextField field = (TextField) ((Form) Phone.current()).get(0);
		assertEquals("Name", field.getLabel());
		field.setString(name);
		Phone.command("SELECT");
	}

	/** From a screen the editor opened, back to the editor's list and on to the menu. */
	static void backToMenu() {
		Phone.command("BACK");
		Phone.waitForTitle("Editor");
		Phone.command("BACK");
		Phone.waitForMenu();
	}

	static void waitForAlert(String text) {
		Phone.waitFor("the alert " + text, () -> Phone.current() instanceof Alert
				&& text.equals(((Alert) Phone.current()).getString()));
	}

	static void waitForLevelActions(String game) {
		Phone.waitForTitle(game);
		assertEquals("New Level\nEdit Level\nRemove Level\n", Phone.text(Phone.current()));
	}

	void openEditor(String entry) {
		Phone.choose(entry, "SELECT");
		// The model starts with the cursor on the toolbar at slot 0, which is also the picked
		// slot.
		Phone.waitFor("the editor", () -> Phone.current() instanceof LevelEditor);
		cx = savedX = selected = 0;
		cy = -1;
	}

	/**
	 * Sends one key and mirrors it in the model, where cy -1 is the toolbar and 0 to 9 are the
	 * grid rows. Moving up onto the toolbar keeps the grid column in savedX and jumps to the
	 * picked slot; moving down from it restores savedX. At column 5, row 0, with slot 7 picked:
	 * NUM2 gives cy -1, savedX 5, cx 7, then NUM8 gives cx 5, cy 0.
	 */
	void key(int code) {
		Phone.press(code);
		Phone.release(code);
		switch (code) {
		case Canvas.KEY_NUM2:
			if (cy > -1) {
				cy--;
			}
			if (cy == -1) {
				savedX = cx;
				cx = selected;
			}
			break;
		case Canvas.KEY_NUM8:
			if (cy == -1) {
				cx = savedX;
			}
			cy = Math.min(cy + 1, 9);
			break;
		case LEFT:
			cx = Math.max(cx - 1, 0);
			break;
		case RIGHT:
			// Nine toolbar slots, 0 to 8; sixteen grid columns.
			cx = Math.min(cx + 1, cy == -1 ? 8 : 15);
			break;
		case FIRE:
			if (cy == -1) {
				selected = cx;
			}
			break;
		}
	}

	/** Picks the toolbar slot and paints it into the cell. */
	void put(int slot, int col, int row) {
		// Unless the slot is already picked, the cursor goes up to the toolbar, across to the
		// slot, fires and steps down to row 0 at the kept column.
		if (selected != slot) {
			while (cy > -1) {
				key(Canvas.KEY_NUM2);
			}
			while (cx != slot) {
				key(cx < slot ? RIGHT : LEFT);
			}
			key(FIRE);
			key(Canvas.KEY_NUM8);
		}
		while (cy != row) {
			key(cy < row ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
		}
		while (cx != col) {
			key(cx < col ? RIGHT : LEFT);
		}
		key(FIRE);
	}

	/** A level on the bottom row: the hero at column 0, gold and the exit to its right. */
	void bottomRow(int gold, int exit) {
		put(7, 0, 9);
		put(5, gold, 9);
		put(6, exit, 9);
	}

	void save(String game) {
		// Settling first lets every queued key, the last paint included, reach the editor before
		// SAVE.
		Phone.settle();
		Phone.command("SAVE");
		waitForLevelActions(game);
	}

	static byte[][] level(String game, int index) throws Exception {
		return LevelStore.getInstance().readLevel(game, (byte) index);
	}

	static int count(byte[][] grid, int code) {
		int n = 0;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 16; j++) {
				n += grid[i][j] == code ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void a1CreateGame() {
		createGame("");
		Phone.waitForTitle("Error");
		assertEquals("This game already exists!\n\n", Phone.text(Phone.current()));
		Phone.command("BACK");
		Phone.waitForMenu();
		createGame("Alpha");
		waitForLevelActions("Alpha");
	}

	@Test
	public void a2NewLevels() throws Exception {
		editor("Edit Game");
		Phone.waitForTitle("Edit Game");
		// Alpha from a1 has no level, so it is neither listed nor, as the check below shows,
		// stored; creating it again succeeds.
		assertEquals("", Phone.text(Phone.current()));
		backToMenu();
		createGame("Alpha");
		waitForLevelActions("Alpha");
		openEditor("New Level");
		for (int erased = 0; erased < 2; erased++) {
			// empty, then with the hero painted over by the empty tile
			if (erased == 1) {
				bottomRow(1, 3);
				put(0, 0, 9);
			}
			Phone.settle();
			Phone.command("SAVE");
			// Each refused save shows this alert, then the editor again.
			waitForAlert("A level need to have the hero, the gate and at least a gold!");
			Phone.waitFor("the editor", () -> Phone.current() instanceof LevelEditor);
		}
		Phone.command("BACK");
		waitForLevelActions("Alpha");
		assertEquals(0, LevelStore.getInstance().getLevelNames().length);

		openEditor("New Level");
		bottomRow(1, 3);
		save("Alpha");
		assertEquals("[Alpha]", Arrays.toString(LevelStore.getInstance().getLevelNames()));
		assertEquals(1, LevelStore.getInstance().getLevelCount("Alpha"));

		// A sixth enemy is not placed, not even over the hero; one painted twice counts once, and
		// one painted over leaves room for another
		openEditor("New Level");
		bottomRow(2, 5);
		// Enemies on row 0: column 8, then 8 to 12 with 8 painted twice, gives five; erasing 9 and
		// adding 13 makes five again, so 14 and the hero's cell are refused.
		put(8, 8, 0);
		for (int col = 8; col < 13; col++) {
			put(8, col, 0);
		}
		put(0, 9, 0);
		put(8, 13, 0);
		put(8, 14, 0);
		put(8, 0, 9);
		// the hero still shows in its cell, beside the toolbar's own
		Phone.waitFor("the hero drawn", () -> Phone.count(Phone.screen(), HERO, 0, 176) > 256 + 100);
		save("Alpha");
		// Enemies are stored as code 8; the bottom-left cell keeps the hero's code 5.
		assertEquals(5, count(level("Alpha", 1), 8));
		assertEquals(8, level("Alpha", 1)[0][13]);
		assertEquals(5, level("Alpha", 1)[9][0]);

		for (int exit = 6; exit < 9; exit++) {
			openEditor("New Level");
			bottomRow(2, exit);
			save("Alpha");
		}
		assertEquals(5, LevelStore.getInstance().getLevelCount("Alpha"));
		// With five levels stored, New Level is refused.
		Phone.choose("New Level", "SELECT");
		waitForAlert("You can't build more levels!");
	}

	/** Editor, Edit Game, Alpha: its level actions. */
	static void editAlpha() {
		editor("Edit Game");
		Phone.waitForTitle("Edit Game");
		Phone.choose("Alpha", "SELECT");
		waitForLevelActions("Alpha");
	}

	@Test
	public void a3EditLevel() throws Exception {
		editAlpha();
		choose("Edit Level", "Alpha");
		assertEquals("Level 1\nLevel 2\nLevel 3\nLevel 4\nLevel 5\n", Phone.text(Phone.current()));
		// Copies of all five levels, to show that saving changes only the painted cell.
		byte[][][] before = new byte[5][][];
		for (int i = 0; i < 5; i++) {
			before[i] = level("Alpha", i);
		}
		openEditor("Level 2");
		Phone.settle();
		// the stored tiles are drawn under the toolbar's own gold
		Phone.waitFor("the level drawn", () -> {
			int[] screen = Phone.screen();
			return Phone.count(screen, GameTest.GOLD, 0, 176) > 300 && Phone.count(screen, GameTest.ENEMY, 0, 176) > 2 * 256;
		});
		put(5, 7, 9);
		save("Alpha");
		assertEquals(5, LevelStore.getInstance().getLevelCount("Alpha"));
		// The gold is stored as code 4 at row 9, column 7, and the edited level is rewritten in
		// place, so the count stays five.
		before[1][9][7] = 4;
		for (int i = 0; i < 5; i++) {
			assertArrayEquals("level " + (i + 1), before[i], level("Alpha", i));
		}
	}

	@Test
	public void a4RemoveLevel() throws Exception {
		editAlpha();
		byte[][] first = level("Alpha", 0), fifth = level("Alpha", 4);
		choose("Remove Level", "Alpha");
		// The List object is kept, so its size shows each removal.
		List levels = (List) Phone.current();
		// The entries keep their labels: after Level 2 goes, Level 4 is the third entry
		Phone.choose("Level 2", "REMOVE");
		Phone.waitFor("the level gone", () -> levels.size() == 4);
		Phone.choose("Level 4", "REMOVE");
		Phone.waitFor("the level gone", () -> levels.size() == 3);
		Phone.choose("Level 3", "REMOVE");
		Phone.waitFor("the level gone", () -> levels.size() == 2);
		assertEquals(2, LevelStore.getInstance().getLevelCount("Alpha"));
		assertArrayEquals(first, level("Alpha", 0));
		assertArrayEquals(fifth, level("Alpha", 1));
	}

	@Test
	public void a5PlayCustomGame() {
		Phone.choose("New game", "SELECT");
		Phone.waitForTitle("Games");
		assertEquals("Gold Hunt\nAlpha\n", Phone.text(Phone.current()));
		Phone.choose("Alpha", "SELECT");
		GameBoard world = GameBoard.getInstance();
		Phone.waitFor("level 1", () -> Phone.current() instanceof GameCanvas && world.getHero() != null
				&& world.getCurrentLevel() == 0 && world.getTile((byte) 1, (byte) 9) == 4);
		// Holding NUM6 walks right through each level's gold to its exit; the second level is the
		// old fifth, with gold at column 2.
		Phone.press(Canvas.KEY_NUM6);
		Phone.waitFor("level 2", () -> world.getCurrentLevel() == 1 && world.getTile((byte) 2, (byte) 9) == 4);
		// The congratulations screen fills over 25000 of the 30976 canvas pixels with gold colour.
		Phone.waitFor("Congratulations!", () -> Phone.findCommand("OK") != null && Phone.count(Phone.screen(), GameTest.GOLD, 0, 176) > 25000);
		Phone.release(Canvas.KEY_NUM6);
		assertEquals(3, world.getLives());
		Phone.command("OK");
		Phone.waitForMenu();
	}

	@Test
	public void a6GameLimitAndRemoveGame() throws Exception {
		for (int i = 0; i < 2; i++) {
			String name = i == 0 ? "Beta" : "Gamma";
			createGame(name);
			waitForLevelActions(name);
			openEditor("New Level");
			bottomRow(1, 2);
			save(name);
			backToMenu();
		}
		editor("Create Game");
		// With Alpha, Beta and Gamma stored, another game is refused, and the alert returns to the
		// editor list.
		waitForAlert("You can't build more games!");
		Phone.waitForTitle("Editor");
		Phone.command("BACK");
		Phone.waitForMenu();

		editor("Remove Game");
		Phone.waitForTitle("Remove Game");
		assertEquals(3, ((List) Phone.current()).size());
		Phone.choose("Beta", "REMOVE");
		Phone.waitFor("Beta gone", () -> ((List) Phone.current()).size() == 2);
		assertFalse(Arrays.asList(LevelStore.getInstance().getLevelNames()).contains("Beta"));
		// Each game has a record store under its name, which removal deletes.
		assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("Beta"));
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("Gamma"));
		backToMenu();
		// Gamma is still stored, so its name is refused again.
		createGame("Gamma");
		Phone.waitForTitle("Error");
	}
}
