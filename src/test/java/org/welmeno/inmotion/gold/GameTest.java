package org.welmeno.inmotion.gold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The built-in game, played through the host. Level 1 has a ladder in column 0 (rows 4 to 8), a
 * rope on row 4 (columns 4 to 8), gold at (10, 4), the exit at (15, 4) and bricks at (2, 9) and
 * (3, 9); the hero starts at (1, 8). Level 2 has one enemy on the hero's floor.
 */
public class GameTest {
	static final int GOLD = 0xffd700;
	static final int BLOCK = 0x787878;
	static final int ENEMY = 0xdc1e1e;

	GameBoard world = GameBoard.getInstance();

	@Before
	public void newGame() {
		Phone.start();
		Phone.toMenu();
		Phone.choose("New game", "SELECT");
		Phone.waitForTitle("Games");
		assertEquals("Gold Hunt", ((List) Phone.current()).getString(0));
		Phone.choose("Gold Hunt", "SELECT");
		Phone.waitFor("level 1", () -> Phone.current() instanceof GameCanvas && world.getHero() != null
				&& world.getCurrentLevel() == 0 && world.getLives() == 3 && heroX() == 16 && heroY() == 128);
	}

	static void waitForQuestion() {
		Phone.waitFor("the exit question", () -> Phone.current() instanceof Form);
	}

	int heroX() {
		return world.getHero().getX() + world.getScrollX();
	}

	int heroY() {
		return world.getHero().getY() + world.getScrollY();
	}

	static void hold(int key, String what, Phone.Check until) {
		Phone.press(key);
		Phone.waitFor(what, until);
		Phone.release(key);
	}

	/** The hero keeps its place for a while. */
	void assertStill() throws InterruptedException {
		Thread.sleep(200);
		int x = heroX(), y = heroY();
		Thread.sleep(400);
		assertEquals(x, heroX());
		assertEquals(y, heroY());
	}

	@Test
	public void newGameStartsLevelOneAndBackLeavesTheList() {
		assertNotNull(Phone.findCommand("EXIT"));
		assertNotNull(Phone.findCommand("PAUSE"));
		// "Level: 1" and "Lifes: 3" in white at the top left
		Phone.waitFor("the level drawn", () -> {
			int[] screen = Phone.screen();
			return Phone.count(screen, BLOCK, 0, 160) > 2000 && Phone.count(screen, GOLD, 0, 160) > 200
					&& Phone.count(screen, 0xffffff, 0, 24) > 20;
		});
		Phone.command("EXIT");
		waitForQuestion();
		Phone.command("YES");
		Phone.waitForMenu();
		Phone.choose("New game", "SELECT");
		Phone.waitForTitle("Games");
		Phone.command("BACK");
		Phone.waitForMenu();
	}

	@Test
	public void playLevelOne() throws InterruptedException {
		// Digging below-right opens the brick, which refills after its time
		hold(Canvas.KEY_NUM3, "the hole", () -> world.getTile((byte) 2, (byte) 9) == 7);
		Phone.waitFor("the refill", () -> world.getTile((byte) 2, (byte) 9) == 1);
		// Walk left onto the ladder and climb it to the walking row above
		hold(Canvas.KEY_NUM4, "the ladder", () -> heroX() == 0);
		hold(-1, "the top of the ladder", () -> heroY() == 64);
		assertStill();
		// Walk right onto the rope, where the hero hangs
		hold(-4, "the rope", () -> heroX() >= 64);
		assertStill();
		assertEquals(4, heroY() / 16);
		// Let go: nothing holds the hero until the floor
		hold(Canvas.KEY_NUM8, "the floor", () -> heroY() == 128);
		assertStill();
		finishLevelOne();
	}

	/**
	 * Plays level 1 from the floor by its shortest way: left onto the ladder, up, right over the
	 * rope to the gold, and on to the exit once it opens.
	 */
	void finishLevelOne() {
		hold(Canvas.KEY_NUM4, "the ladder", () -> heroX() == 0);
		hold(Canvas.KEY_NUM2, "the top of the ladder", () -> heroY() == 64);
		assertEquals(0, world.getTile((byte) 15, (byte) 4));
		hold(Canvas.KEY_NUM6, "the gold", () -> world.getCounter() == 0);
		Phone.waitFor("the exit", () -> world.getTile((byte) 15, (byte) 4) == 6);
		assertEquals(0, world.getCurrentLevel());
		hold(Canvas.KEY_NUM6, "level 2", () -> world.getCurrentLevel() == 1);
		assertEquals(3, world.getLives());
		Phone.waitFor("level 2 drawn", () -> world.getHero() != null && heroY() == 128);
	}

	@Test
	public void refillWithTheHeroInsideCostsALife() {
		hold(Canvas.KEY_NUM9, "the hole", () -> world.getTile((byte) 2, (byte) 9) == 7);
		hold(Canvas.KEY_NUM6, "the hero in the hole", () -> heroY() == 144);
		Phone.waitFor("a life lost", () -> world.getLives() == 2);
		Phone.waitFor("level 1 again", () -> world.getTile((byte) 2, (byte) 9) == 1 && heroX() == 16 && heroY() == 128);
		assertEquals(0, world.getCurrentLevel());
	}

	@Test
	public void enemyTakesLivesUntilGameOver() {
		finishLevelOne();
		for (int lives = 2; lives >= 0; lives--) {
			final int left = lives;
			final int[] nearest = {Integer.MAX_VALUE};
			Phone.waitFor("the enemy to catch the hero", () -> {
				if (world.getLives() == left) {
					return true;
				}
				nearest[0] = Math.min(nearest[0], Phone.leftmost(ENEMY));
				return false;
			});
			// it came from column 9 towards the hero, and the same level started again
			assertTrue(nearest[0] < 64);
			assertEquals(1, world.getCurrentLevel());
		}
		Phone.waitFor("GAME OVER", () -> world.getLives() < 0 && Phone.findCommand("OK") != null
				&& Phone.count(Phone.screen(), 0xffffff, 80, 110) > 30);
		assertNull(Phone.findCommand("PAUSE"));
		Phone.command("OK");
		Phone.waitForMenu();
	}

	@Test
	public void digAnimationEndsWhileAKeyIsHeld() {
		byte[] ends = {Hero.WALK_LEFT, Hero.WALK_RIGHT};
		for (byte dig = Hero.DIG_LEFT; dig <= Hero.DIG_RIGHT; dig++) {
			// from an even and from an odd animation step
			for (int odd = 0; odd < 2; odd++) {
				Hero hero = new Hero(0, 0);
				if (odd == 1) {
					hero.advanceAnimStep();
				}
				hero.setAnimState(dig);
				for (int frame = 0; frame < 8 && hero.getAnimState() == dig; frame++) {
					hero.getFrame((byte) 1);
				}
				assertEquals(ends[dig - Hero.DIG_LEFT], hero.getAnimState());
			}
		}
	}

	@Test
	public void pauseResumeAndExitQuestion() throws InterruptedException {
		Phone.command("PAUSE");
		assertNull(Phone.findCommand("PAUSE"));
		Phone.press(Canvas.KEY_NUM4);
		assertStill();
		Phone.command("RESUME");
		Phone.waitFor("walking again", () -> heroX() == 0);
		Phone.release(Canvas.KEY_NUM4);
		Phone.command("EXIT");
		waitForQuestion();
		assertEquals("Do you really want to exit this game?\n", Phone.text(Phone.current()));
		Phone.command("NO");
		Phone.waitFor("the game", () -> Phone.current() instanceof GameCanvas);
		hold(Canvas.KEY_NUM6, "walking again", () -> heroX() > 32);
		Phone.command("EXIT");
		waitForQuestion();
		Phone.command("YES");
		Phone.waitForMenu();
		assertTrue(world.isGameOver());
	}
}
