/*
 * Draws the running game and handles its keys and the commands of the game and level-editor
 * screens. paint runs a state machine: stateStart draws the scrolled level buffer and lets the
 * shared GameBoard render a frame with the current direction, then on game over statePlay closes
 * two lines toward the middle, leading to stateOver or stateWin and finally stateLast. drawLevel
 * fills a 256 by 160 buffer from the board's 16 by 10 tiles whenever the board is dirty.
 * keyPressed and keyReleased only set direction; commandAction identifies the source screen
 * through the controller and acts on it.
 */
package org.welmeno.inmotion.gold;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.LocalizedBundle;
import org.welmeno.inmotion.core.ScreenCanvas;
import org.welmeno.inmotion.core.ScreenManager;
import org.welmeno.inmotion.gold.editor.LevelEditor;
import org.welmeno.inmotion.gold.editor.LevelStore;

/**
 * The Screen where the game is been played Check the controller
 * (GameController) for rendering as the Canvas is "passive"
 * 
 * @see GameController
 */
public class GameCanvas extends Canvas implements CommandListener {

	/**
	 * Set to zero by resetGame and read by getScore and drawScore.
	 */
	private int score;

	/** Controls the pause of the rendering thread */
	private boolean paused;

	/** Set while the host has the application paused; the frame loop ends until it resumes. */
	private boolean stopped;
	/**
	 * Offscreen copy of the level's static tiles, painted by drawLevel and shown by scrollView
	 * shifted by the board's scroll position, so the tiles are not redrawn every frame.
	 */
	private Image buffer;
	private Graphics bufferGraphics;
	/**
	 * Single board instance shared for tiles, hero, sprites, scroll position, lives and level
	 * progress.
	 */
	private GameBoard world = GameBoard.getInstance();
	/**
	 * Movement code passed to the board: 0 none, 1 left, 2 right, 3 up,
	 * 4 down, 5 up-left, 6 up-right
	 */
	private byte direction = 0;

	/** Constants for game FSM */
	private final byte stateStart = 1;
	private final byte statePlay = 2;
	private final byte stateOver = 3;
	private final byte stateWin = 4;
	private final byte stateLast = 5;
	/**
	 * Only moves forward inside paint: stateStart, statePlay, then stateOver or stateWin, then
	 * stateLast; resetGame and the saved-game selection put it back to stateStart.
	 */
	private byte state;
	// Starting values for scrolling

	private short scrollOffset;
	/**
	 * Grey level of the GAME OVER text, raised by 5 per stateOver paint; 255 is 51 steps of 5, so
	 * starting from 0 it hits exactly 255 and the equality test ends the fade.
	 */
	private short fadeLevel;
	

	/** Game Fonts */
	private final Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	
	/** Used to reset commands on overlay*/
	private boolean overlayCommandPending=true;

	/**
	 * Sole constructor Creates Buffer, retrieves its Graphics and sets rendering
	 * engine state to stateStart
	 */
	public GameCanvas() {
		super();
		state = stateStart;
		scrollOffset = 0;
		// 256 by 160 is the 16 columns by 10 rows of 16-pixel tiles that drawLevel paints.
		buffer = Image.createImage(256, 160);
		bufferGraphics = buffer.getGraphics();
	}
	
	/** Restarts world level and redraws it*/
	public void restartLevel(){
		// drawLevel only repaints the buffer if the board reports itself dirty after the restart.
		world.restartLevel();
		drawLevel();
	}

	/**
	 * Marks the level as no longer loaded; if the current level reached the
	 * level count the state is set to statePlay, otherwise the level is redrawn
	 * without resetting game
	 * 
	 * @param g
	 */
	private void checkWin(Graphics g) {
		// paint calls this only while the board reports the level loaded, so clearing the flag
		// makes the check run once per load.
		world.setLevelLoaded(false);
		// The current level reaching the level count ends the run. Moving to statePlay starts the
		// closing-lines overlay instead of drawing another level.
		if (world.getCurrentLevel() == world.getLevelCount()) {
			state = statePlay;
		} else {
			// Another level follows; drawLevel repaints only when the board has marked itself
			// dirty.
			drawLevel();
		}
	}

	/**
	 * Paints current score on top left corner
	 * 
	 * @param g
	 *            Graphics object
	 */
	private void drawScore(Graphics g) {
		g.setColor(0x0);
		g.setFont(Constants.gameFont);
		g.drawString(String.valueOf(score), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Fills the screen with black
	 * 
	 * @param g
	 */
	private void clearScreen(Graphics g) {
		// Erases the whole screen each stateStart frame, including any area the 256 by 160 buffer
		// does not cover.
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);
	}

	/**
	 * Resets game to default values and creates default commands
	 */
	public void resetGame() {
		paused = false;
		score = 0;
		// Removing before adding drops cmd006 and leaves cmd001 and cmd002 present whatever
		// commands the previous game left.
		removeCommand(Constants.cmd001);
		removeCommand(Constants.cmd002);
		removeCommand(Constants.cmd006);
		addCommand(Constants.cmd001);
		addCommand(Constants.cmd002);
		// Without this, commands on the canvas would not reach commandAction.
		setCommandListener(this);
		// The closing lines and the fade must start from 0 in a new game; a fade level not on a
		// multiple of 5 would step past 255.
		scrollOffset = 0;
		state = stateStart;
		fadeLevel = 0;
	}

	/**
	 * Accesor for current score value
	 * 
	 * @return current score value
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Reset values stored on direction field
	 */
	private void clearTransientKey() {
		// Diagonal codes 5 and 6 last a single frame, so one press of 1, 3, 7 or 9 moves once,
		// while codes 1 to 4 stay until the key is released.
		if (direction == 5
				|| direction == 6) {
			direction = 0;
		}
	}

	/**
	 * Renders the current state and runs the game FSM which controls level
	 * loading and game stages
	 * 
	 * @param g
	 *            Graphics object
	 */
	public void paint(Graphics g) {
		switch (state) {
		case stateStart:
			clearScreen(g);
			if (world.isLevelLoaded()) {
				checkWin(g);
			}
			// The buffer is drawn first, so whatever renderFrame then draws on g appears over the
			// level.
			scrollView(g);
			world.renderFrame(g, bufferGraphics, direction);
			// Runs after renderFrame has received the direction, so a diagonal is used for exactly
			// one frame.
			clearTransientKey();
			g.setColor(255, 255, 255);
			// The current level is zero-based, so level 0 is shown as "Level: 1".
			g.drawString("Level: " + (world.getCurrentLevel() + 1), 1, 1, Graphics.TOP | Graphics.LEFT);
			g.drawString("Lifes: " + world.getLives(), 1, 12, Graphics.TOP | Graphics.LEFT);
			// Game over, whether by running out of levels in checkWin or reported by the board,
			// starts the closing overlay.
			if (world.isGameOver()) {
				state = statePlay;
			}
			break;
		case statePlay:
			// Pause and menu are taken away while the overlay runs.
			removeCommand(Constants.cmd002);
			removeCommand(Constants.cmd001);
			// Each frame draws one line offset pixels from the top and one the same distance from
			// the bottom; the postfix increment happens after both coordinates use the old value.
			// With a 160-pixel screen, offsets 0 to 80 are drawn and the 81st frame moves on.
			g.drawLine(0, scrollOffset, ScreenCanvas.screenWidth,
					scrollOffset);
			g.drawLine(0,ScreenCanvas.screenHeight - scrollOffset, ScreenCanvas.screenWidth,
					ScreenCanvas.screenHeight - scrollOffset++);
			if (scrollOffset > (ScreenCanvas.screenHeight / 2)) {
				state = stateOver;
				// Zero or more lives chooses stateWin; only a negative count leaves stateOver.
				if (world.getLives() >= 0) {
					state = stateWin;
				}
				// The flag adds cmd011 once per overlay; the cmd011 branch in commandAction sets
				// it back.
				if(overlayCommandPending){
					addCommand(Constants.cmd011);
					overlayCommandPending=false;
				}
			}
			break;
		case stateOver:
			g.setFont(font);
			// fading color text
			g.setColor(fadeLevel, fadeLevel, fadeLevel);
			g.drawString("GAME OVER", (ScreenCanvas.screenWidth - font
					.stringWidth("GAME OVER")) / 2, ScreenCanvas.screenHeight / 2,
					Graphics.TOP | Graphics.LEFT);
			// From 0 in steps of 5 this takes 52 paints, the last one drawn at full white.
			if (fadeLevel == 255) {
				state = stateLast;
			} else {
				fadeLevel += 5;
			}
			break;
		// The colour set here is used for the text once the screen is tiled with gold images; this
		// state draws once and moves on.
		case stateWin:
			g.setColor(0xffffff);
			for (int i = 0; i < ScreenCanvas.screenWidth; i += Constants.goldImage
					.getWidth()) {
				for (int j = 0; j < ScreenCanvas.screenHeight; j += Constants.goldImage
						.getHeight()) {
					g
							.drawImage(Constants.goldImage, i, j,
									Graphics.TOP | Graphics.LEFT);
				}
			}
			g.setFont(font);
			g.drawString("Congratulations!",
					(ScreenCanvas.screenWidth - font.stringWidth("Congratulations!")) / 2,
					ScreenCanvas.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
			state = stateLast;
			break;
		// Nothing more is drawn once an end screen has been shown.
		case stateLast:
			break;
		}
	}

	/**
	 * Cleans up buffer, recreates hero and monsters for current level, sets
	 * level dirty flag to false
	 */
	private void drawLevel() {
		// Runs only for a dirty board and clears the flag at the end, so the tile pass happens
		// once per load.
		if (world.isDirty()) {
			bufferGraphics.setColor(0, 0, 0);
			bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			// On a monochrome screen the buffer stays plain black.
			if (ScreenCanvas.colorScreen) {
				bufferGraphics.drawImage(Constants.backgroundImage, 0, 0,
						Graphics.TOP | Graphics.LEFT);
			} else {
				bufferGraphics.setColor(0, 0, 0);
				bufferGraphics.fillRect(0, 0, 256,
						160);
			}
			// Rows i from 0 to 9 and columns j from 0 to 15; getTile and setTile take the column
			// first. Column 3, row 2 lands at pixel (48, 32).
			for (byte i = 0; i < 10; i++) {
				for (byte j = 0; j < 16; j++) {
					switch (world.getTile(j, i)) {
					case 1:
						bufferGraphics.drawImage(Constants.tileImages[0],
								j * 16, i
										* 16,
								Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						bufferGraphics.drawImage(Constants.tileImages[1],
								j * 16, i
										* 16,
								Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						bufferGraphics.drawImage(Constants.stairsImage, j
								* 16, i
								* 16, Graphics.TOP
								| Graphics.LEFT);
						break;
					case 4:
						// Each gold tile seen while painting is counted on the board.
						world.incrementCounter();
						bufferGraphics.drawImage(Constants.goldImage, j
								* 16, i
								* 16, Graphics.TOP
								| Graphics.LEFT);
						break;
					case 5:
						// Marker tiles (hero start, cursor, creatures) are turned into empty tiles
						// once used, so a later redraw creates no second hero or creature.
						world.setTile(j, i, (byte)0);
						world.createHero(j * 16, i
								* 16);
						break;
					case 6:
						world.setCursor(j, i);
						world.setTile(j, i, (byte)0);
						break;
					case 8:
						// Declared in case 8 but also used in case 9, since all cases share one
						// switch block.
						Creature m;
						m = new Creature((byte) 0, j
								* 16, i
								* 16);
						world.addSprite(m);
						world.setTile(j, i, (byte)0);
						break;
					case 9:
						m = new Creature((byte) 1, j
								* 16, i
								* 16);
						world.addSprite(m);
						world.setTile(j, i, (byte)0);
						break;
					case 10:
						bufferGraphics.drawImage(Constants.ropeImage, j
								* 16, i
								* 16, Graphics.TOP
								| Graphics.LEFT);
						break;
					default:
						break;
					}
				}
			}
			world.setDirty(false);
		}
	}

	
	/**
	 * Updates buffer to scroll in any direction Considers hero to be centered
	 * and moves buffer relatively to hero movement Renders the buffer to screen
	 * 
	 * @param g
	 *            Graphics object
	 */
	private void scrollView(Graphics g) {
		int dx = 0;
		Sprite s = world.getHero();
		// A frame without a hero (none placed yet) scrolls nothing.
		if (s != null) {
			// if hero can be centered in level but is near right border then scroll
			if (ScreenCanvas.screenWidth - world.getHero().getX() < ScreenCanvas.screenWidth / 2) {
				// The hero's x is a screen coordinate: with a 176-pixel wide screen this scrolls
				// when x exceeds 88, and only while the buffer's right edge at 256 is not yet on
				// screen. Moving the hero back by 4 keeps its place in the level.
				if (world.getScrollX() + ScreenCanvas.screenWidth < 256) {
					world.scrollHorizontal(4);
					s.setX(s.getX() - 4);
					// if hero center is over left border scroll
				}
			} else if (world.getHero().getX() < ScreenCanvas.screenWidth / 2 - 3) {
				if (world.getScrollX() > 0) {
					world.scrollHorizontal(-4);
					s.setX(s.getX() + 4);
				}
			}
			// hero can be centered in level but is near lower border
			if (ScreenCanvas.screenHeight - world.getHero().getY() < ScreenCanvas.screenHeight / 2) {
				// A screen taller than 160 pixels never scrolls vertically, since this sum is then
				// already 160 or more.
				if (world.getScrollY() + ScreenCanvas.screenHeight < 160) {
					world.scrollVertical(4);
					s.setY(s.getY() - 4);
				}
				// hero's center is over top border
			} else if (world.getHero().getY() < ScreenCanvas.screenHeight / 2 - 3) {
				if (world.getScrollY() > 0) {
					world.scrollVertical(-4);
					s.setY(s.getY() + 4);
				}
			}
		}
		// Negative offsets push the first scrollX and scrollY pixels of the level off the top-left
		// of the screen.
		g.drawImage(buffer, -world.getScrollX(), -world.getScrollY(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Sets current movement direction with the key val according to FSM cases
	 * 
	 * @param keyCode
	 */
	public void keyPressed(int keyCode) {
		// Keys not listed leave direction unchanged; 5 and 8 both mean down.
		switch (keyCode) {
		case Canvas.KEY_NUM4:
			direction = 1;
			break;
		case Canvas.KEY_NUM6:
			direction = 2;
			break;
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM7:
			direction = 5;
			break;
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM9:
			direction = 6;
			break;
		case Canvas.KEY_NUM2:
			direction = 3;
			break;
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM8:
			direction = 4;
			break;
		}
		// Runs after the number-key switch, so when a key code maps to a game action that value
		// wins.
		switch (getGameAction(keyCode)) {
		case Canvas.LEFT:
			direction = 1;
			break;
		case Canvas.RIGHT:
			direction = 2;
			break;
		case Canvas.UP:
			direction = 3;
			break;
		case Canvas.DOWN:
			direction = 4;
			break;
		}
	}

	/**
	 * Resets direction to neutral state according to FSM cases
	 */
	public void keyReleased(int keyCode) {
		// Releasing any listed key or action, FIRE included, sets direction to 0 even if another
		// movement key is still held.
		switch (keyCode) {
		case Canvas.KEY_NUM4:
			direction = 0;
			break;
		case Canvas.KEY_NUM6:
			direction = 0;
			break;
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM7:
			direction = 0;
			break;
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM9:
			direction = 0;
			break;
		case Canvas.KEY_NUM2:
			direction = 0;
			break;
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM8:
			direction = 0;
			break;
		}
		switch (getGameAction(keyCode)) {
		case Canvas.LEFT:
			direction = 0;
			break;
		case Canvas.RIGHT:
			direction = 0;
			break;
		case Canvas.UP:
			direction = 0;
			break;
		case Canvas.DOWN:
			direction = 0;
			break;
		case Canvas.FIRE:
			direction = 0;
			break;
		}
	}

	/**
	 * Accessor for the pause state
	 * 
	 * @return The game current pause state
	 */
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isStopped(){
		return stopped;
	}

	public void commandAction(Command command, Displayable displayable) {
		// Screens are looked up by their codes in the controller on every command, and
		// each branch compares against them.
		GameController controller = (GameController) ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
		Form exitForm = (Form) controller.getScreen(GameController.SCREEN_EXIT_GAME);
		List gamesList = (List) controller.getScreen(GameController.SCREEN_SAVED_GAMES);
		List editorList = (List) controller.getScreen(GameController.SCREEN_EDITOR);
		Form nameForm = (Form) controller.getScreen(GameController.SCREEN_GAME_NAME);
		List levelActionList = (List) controller.getScreen(GameController.SCREEN_LEVELS);
		List editGameList = (List) controller.getScreen(GameController.SCREEN_EDIT_GAME);
		List removeGameList = (List) controller.getScreen(GameController.SCREEN_REMOVE_GAME);
		Form errorForm = (Form) controller.getScreen(GameController.SCREEN_ERROR);
		List editLevelList = (List) controller.getScreen(GameController.SCREEN_EDIT_LEVEL);
		List removeLevelList = (List) controller.getScreen(GameController.SCREEN_REMOVE_LEVEL);
		Form aboutForm = (Form) controller.getScreen(GameController.SCREEN_ABOUT);

		if (displayable == exitForm) {
			if (command == Constants.cmd014) {// stop game and return
				// Marks the board game over before returning to the menu.
				world.setGameOver(true);
				ScreenManager.getInstance(BaseMIDlet.getManagerClassName()).showScreen(ScreenManager.SCREEN_MENU);
			} else if (command == Constants.cmd015) {// resume game
				// Resuming from the exit form puts pause back; the menu branch below removed
				// resume before showing that form.
				addCommand(Constants.cmd001);
				removeCommand(Constants.cmd014);
				ScreenManager.getInstance(BaseMIDlet.getManagerClassName()).showScreen(GameController.SCREEN_PLAY);
				paused = false;
			}
		} else if (displayable == gamesList) {
			if (command == Constants.cmd005) {
				controller.showScreen(ScreenManager.SCREEN_MENU);
			} else if (command == Constants.cmd004) {
				state = stateStart;
				byte level = (byte) gamesList.getSelectedIndex();
				String levelName;
				// Entry 0 takes its name from the localized bundle key "019"; other entries use
				// the text shown in the list.
				if (level == 0) {
					levelName = LocalizedBundle.getString(
							"org.welmeno.inmotion.gold.languages.Game", "019");
				} else {
					levelName = gamesList.getString(level);
				}
				world.setGameName(levelName);
				// resetGame and restartLevel must run before the controller thread starts, and
				// each selection starts a new thread running the controller.
				resetGame();
				restartLevel();
				new Thread(controller).start();
				controller.showScreen(GameController.SCREEN_PLAY);
			}
		} else if (displayable == editorList) {
			if (command == Constants.cmd005) {
				controller
						.showScreen(ScreenManager.SCREEN_MENU);
			} else if (command == Constants.cmd004) {
				switch ((byte) editorList.getSelectedIndex()) {
				case 0:
					byte nNames = 0;
					try {
						nNames = (byte) LevelStore.getInstance()
								.getLevelNames().length;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Allows at most 3 games; if reading names fails, nNames stays 0 and the name
					// form is shown anyway.
					if (nNames < 3) {
						controller.showScreen(GameController.SCREEN_GAME_NAME);
					} else {
						Alert alert = new Alert(
								LocalizedBundle.getString(
										"org.welmeno.inmotion.gold.languages.Game",
										"031"),
								LocalizedBundle
										.getString(
												"org.welmeno.inmotion.gold.languages.Game",
												"035"), null, AlertType.ERROR);
						// The alert closes after 4000 milliseconds.
						alert.setTimeout(4000);
						BaseMIDlet.getDisplay().setCurrent(alert);
					}
					break;
				case 1:
					try {
						String[] names = LevelStore.getInstance()
								.getLevelNames();
						// Entries are deleted from the last index down so the remaining indices
						// stay valid, then the list is refilled from the store.
						byte posDel = (byte) editGameList.size();
						posDel--;
						while (posDel >= 0) {
							editGameList.delete(posDel--);
						}
						for (byte i = 0; i < names.length; i++) {
							editGameList.append(names[i], null);
						}
						controller
								.showScreen(GameController.SCREEN_EDIT_GAME);
					} catch (Exception e) {
						e.printStackTrace();
						controller.showException(e);
					}
					break;
				case 2:
					try {
						String[] names = LevelStore.getInstance()
								.getLevelNames();
						byte posDel = (byte) removeGameList.size();
						posDel--;
						while (posDel >= 0) {
							removeGameList.delete(posDel--);
						}
						for (byte i = 0; i < names.length; i++) {
							removeGameList.append(names[i], null);
						}
						controller
								.showScreen(GameController.SCREEN_REMOVE_GAME);
					} catch (Exception e) {
						e.printStackTrace();
						controller.showException(e);
					}
					break;
				}
			}
		} else if (displayable == nameForm) {
			if (command == Constants.cmd005) {
				controller
						.showScreen(GameController.SCREEN_EDITOR);
			} else if (command == Constants.cmd004) {
				String name = ((TextField) nameForm
						.get(0)).getString();
				boolean exists = false;
				try {
					// A null or blank name is treated like a duplicate and gets the same "032"
					// message; the loop stops at the first matching name.
					if ((name == null) || (name.trim().equals(""))) {
						exists = true;
					} else {
						String[] names = LevelStore.getInstance()
								.getLevelNames();
						for (byte i = 0; i < names.length && !exists; i++) {
							if (name.equals(names[i])) {
								exists = true;
							}
						}
					}
					if (exists) {
						controller
								.showText(LocalizedBundle
										.getString(
												"org.welmeno.inmotion.gold.languages.Game",
												"032"));
					} else {
						// The levels list's title carries the chosen game name; later branches
						// read it back with getTitle.
						LevelEditor.setLevelName(name);
						((Screen) levelActionList).setTitle(name);
						controller.showScreen(GameController.SCREEN_LEVELS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					controller.showException(e);
				}
			}
		} else if (displayable == levelActionList) {
			if (command == Constants.cmd005) {
				controller.showScreen(GameController.SCREEN_EDITOR);
			} else if (command == Constants.cmd004) {
				switch ((byte) levelActionList.getSelectedIndex()) {
				case 0:
					// If the count cannot be read it stays 0 and the editor opens; a game holds at
					// most 5 levels.
					byte levelCount = 0;
					String levelSelected = ((Screen) levelActionList)
							.getTitle();
					try {
						levelCount = LevelStore.getInstance().getLevelCount(
								levelSelected);
					} catch (Exception e) {
					}
					if (levelCount < 5) {
						((LevelEditor) controller
								.getScreen(GameController.SCREEN_LEVEL_EDITOR)).reset();
						LevelEditor.setLevelName(levelSelected);
						controller.showScreen(GameController.SCREEN_LEVEL_EDITOR);
					} else {
						Alert alert = new Alert(
								LocalizedBundle.getString(
										"org.welmeno.inmotion.gold.languages.Game",
										"031"),
								LocalizedBundle
										.getString(
												"org.welmeno.inmotion.gold.languages.Game",
												"036"), null, AlertType.ERROR);
						alert.setTimeout(4000);
						BaseMIDlet.getDisplay().setCurrent(alert);
					}
					break;
				case 1:
					try {
						LevelStore levelStore = LevelStore.getInstance();
						levelSelected = ((Screen) levelActionList).getTitle();
						levelCount = levelStore.getLevelCount(levelSelected);
						((Screen) editLevelList)
								.setTitle(levelSelected);
						byte posLoad = (byte) editLevelList.size();
						posLoad--;
						while (posLoad >= 0) {
							editLevelList.delete(posLoad--);
						}
						// Labels count from 1 while slots are the zero-based list index, so the
						// entry labelled 1 is slot 0.
						for (byte i = 1; i <= levelCount; i++) {
							editLevelList.append(LocalizedBundle
									.getString(
											"org.welmeno.inmotion.gold.languages.Game",
											"028")
									+ " " + i, null);
						}
						controller.showScreen(GameController.SCREEN_EDIT_LEVEL);
					} catch (Exception e) {
						e.printStackTrace();
						controller.showException(e);
					}
					break;
				case 2:
					try {
						LevelStore levelStore = LevelStore.getInstance();
						levelSelected = ((Screen) levelActionList)
								.getTitle();
						levelCount = levelStore
								.getLevelCount(levelSelected);
						((Screen) removeLevelList).setTitle(levelSelected);
						byte posLoad = (byte) removeLevelList.size();
						posLoad--;
						while (posLoad >= 0) {
							removeLevelList.delete(posLoad--);
						}
						for (byte i = 1; i <= levelCount; i++) {
							removeLevelList.append(LocalizedBundle.getString(
									"org.welmeno.inmotion.gold.languages.Game",
									"028")
									+ " " + i, null);
						}
						controller.showScreen(GameController.SCREEN_REMOVE_LEVEL);
					} catch (Exception e) {
						e.printStackTrace();
						controller.showException(e);
					}
					break;
				}
			}
		} else if (displayable == editGameList) {
			if (command == Constants.cmd005) {
				controller
						.showScreen(GameController.SCREEN_EDITOR);
			} else if (command == Constants.cmd004) {
				((Screen) levelActionList).setTitle(editGameList.getString((byte) editGameList.getSelectedIndex()));
				// The selected game name travels to the levels screen as that list's title.
				controller.showScreen(GameController.SCREEN_LEVELS);
			}
		} else if (displayable == removeGameList) {
			if (command == Constants.cmd005) {
				controller
						.showScreen(GameController.SCREEN_EDITOR);
			} else if (command == Constants.cmd034) {
				byte index = (byte) removeGameList.getSelectedIndex();
				String name = removeGameList.getString(index);
				try {
					// The entry is removed from the list only after the store removal succeeds, so
					// the list stays in step with the store.
					LevelStore.getInstance().removeName(name);
					removeGameList.delete(index);
					controller
							.showScreen(GameController.SCREEN_REMOVE_GAME);
				} catch (Exception e) {
					e.printStackTrace();
					controller.showException(e);
				}
			}
		} else if (errorForm == displayable) {
			if (command == Constants.cmd005) {
				controller.showScreen(ScreenManager.SCREEN_MENU);
			}
		} else if (displayable == editLevelList) {
			if (command == Constants.cmd005) {
				controller.showScreen(GameController.SCREEN_LEVELS);
			} else if (command == Constants.cmd004) {
				byte slot = (byte) editLevelList.getSelectedIndex();
				String levelSelected = ((Screen) editLevelList).getTitle();
				try {
					LevelStore levelStore = LevelStore.getInstance();
					// The map and its record id are both handed to the editor before it is shown.
					byte[][] map = levelStore.readLevel(levelSelected, slot);
					int levelInfo = levelStore.getRecordId(levelSelected, slot);
					((LevelEditor) controller.getScreen(GameController.SCREEN_LEVEL_EDITOR)).loadLevel(levelSelected, map, levelInfo);
					controller.showScreen(GameController.SCREEN_LEVEL_EDITOR);
				} catch (Exception e) {
					e.printStackTrace();
					controller.showException(e);
				}
			}
		} else if (displayable == removeLevelList) {
			if (command == Constants.cmd005) {
				controller.showScreen(GameController.SCREEN_LEVELS);
			} else if (command == Constants.cmd034) {
				byte slot = (byte) removeLevelList.getSelectedIndex();
				String levelSelected = ((Screen) removeLevelList).getTitle();
				try {
					// Slot is the zero-based index of the selected entry, matching the order the
					// list was built in.
					LevelStore.getInstance().deleteLevel(levelSelected, slot);
					removeLevelList.delete(slot);
					controller.showScreen(GameController.SCREEN_REMOVE_LEVEL);
				} catch (Exception e) {
					e.printStackTrace();
					controller.showException(e);
				}
			}
		} else if (displayable == aboutForm) {
			if (command == Constants.cmd011) {
				controller.showScreen(ScreenManager.SCREEN_MENU);
			}
		} else {
			if (command == Constants.cmd002) { // menu
				// While paused, resume is on the canvas; removing it here avoids showing both
				// pause and resume after the exit form adds pause back.
				if (paused) {
					removeCommand(Constants.cmd003);
				}
				ScreenManager.getInstance(BaseMIDlet.getManagerClassName()).showScreen(GameController.SCREEN_EXIT_GAME);
				paused = true;
			} else if (command == Constants.cmd001) { // pause
				// Pause and resume replace each other so only one of them is offered at a time.
				removeCommand(Constants.cmd001);
				addCommand(Constants.cmd003);
				paused = true;
			} else if (command == Constants.cmd003) {// resume game
				removeCommand(Constants.cmd003);
				addCommand(Constants.cmd001);
				paused = false;
			}else if(command == Constants.cmd011){
				// restore commands
				if(!overlayCommandPending){
					removeCommand(Constants.cmd011);
					addCommand(Constants.cmd002);
					addCommand(Constants.cmd001);
					overlayCommandPending=true;
				}
				ScreenManager.getInstance(BaseMIDlet.getManagerClassName()).showScreen(ScreenManager.SCREEN_MENU);
				
				
			}
		}

		// Requests a collection after every command, whichever branch ran.
		System.gc();
	}

	/**
	 * Sets the game pause state
	 * 
	 * @param v
	 *            New pause state
	 */
	public void setPaused(boolean v) {
		paused = v;
	}

	public void setStopped(boolean v) {
		stopped = v;
	}
}
