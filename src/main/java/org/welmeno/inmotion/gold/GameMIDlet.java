/*
 * Application entry point. The first startApp builds every menu, list and form, registers them
 * with the game controller under their screen codes, and shows the main canvas; later calls after
 * a pause only restart the frame loop. The order matters: the display is set in the constructor
 * before any canvas reads it, the manager class name is set before getInstance, and the game
 * canvas is handed to the controller right after it is created. pauseApp stops the game canvas so
 * the loop ends, and destroyApp closes the level store.
 */
package org.welmeno.inmotion.gold;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.ListMenu;
import org.welmeno.inmotion.core.LocalizedBundle;
import org.welmeno.inmotion.core.ScreenCanvas;
import org.welmeno.inmotion.core.ScreenManager;
import org.welmeno.inmotion.gold.editor.LevelEditor;
import org.welmeno.inmotion.gold.editor.LevelStore;
import org.welmeno.inmotion.gold.languages.Game_en;

public class GameMIDlet extends BaseMIDlet {
	/**
	 * Loaded by ScreenManager.getInstance through reflection, so it must name a ScreenManager
	 * subclass with a public no-argument constructor.
	 */
	private static final String controllerClassName = "org.welmeno.inmotion.gold.GameController";

	/**
	 * Set by pauseApp; tells startApp whether to build everything or just resume.
	 */
	private boolean paused = false;

	public GameMIDlet() {
		// This must happen before startApp, since ScreenCanvas and showScreen read the shared
		// display.
		setDisplay(Display.getDisplay(this));
	}

	public void startApp() {
		if (!paused) {
			// The objects created in this branch are not kept; only the effects of their
			// constructors remain.
			if (ScreenCanvas.layoutMode == ScreenCanvas.LAYOUT_SPECIAL) {
				new Game_en();
				new GameController();
			}

			// Create the menu list
			String[] keys = {"008", "020", "037"};

			// Must be built before setManagerClassName; its constructor only resolves strings and does
			// not touch the manager.
			ListMenu menuList = new ListMenu(
					"007",
					"010",
					"004",
					"005",
					keys,
					"009",
					"org.welmeno.inmotion.gold.languages.Game");

			// The null screen id is passed through to paintScreen, which GameController ignores,
			// so the title screen is drawn.
			ScreenCanvas mainScreen = new ScreenCanvas(this, null, "002", "006", "org.welmeno.inmotion.gold.languages.Game");

			// Initialize the screen manager's class name
			setManagerClassName(controllerClassName);

			// Initialize the game controller
			ScreenManager manager = ScreenManager.getInstance(getManagerClassName());

			// Created after getInstance, so the controller exists to receive it. It is its own
			// command listener and the listener of most screens below.
			GameCanvas game = new GameCanvas();
			( (GameController)manager).setCanvas(game);
			game.setCommandListener(game);

			// Form registered as SCREEN_EXIT_GAME; its commands go to the game canvas.
			Form f = new Form(Constants.text010);
			f.append(Constants.text016);

			f.addCommand(Constants.cmd015);
			f.addCommand(Constants.cmd014);
			f.setCommandListener(game);

			manager.setMenuScreen(menuList);
			manager.setMainScreen(mainScreen);
			// The game canvas is registered as the play screen; pauseApp and resume fetch it
			// back by this code.
			manager.setScreen(GameController.SCREEN_PLAY, game);
			manager.setScreen(GameController.SCREEN_EXIT_GAME, f);

			// Its one fixed entry stays at index 0. GameController.handleSelection clears the
			// entries after it and appends the stored level names each time the list is opened.
			List savedGames = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "018"), Choice.IMPLICIT);
			savedGames.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "019"), null);
			savedGames.addCommand(Constants.cmd004);
			savedGames.addCommand(Constants.cmd005);
			savedGames.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_SAVED_GAMES, savedGames);

			List editorList = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "020"), Choice.IMPLICIT);
			editorList.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "021"), null);
			editorList.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "022"), null);
			editorList.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "023"), null);
			editorList.addCommand(Constants.cmd004);
			editorList.addCommand(Constants.cmd005);
			editorList.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_EDITOR, editorList);

			Form nameForm = new Form(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "021"));
			// Name input limited to 15 characters of any text.
			nameForm.append(new TextField(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "024"), "", 15, TextField.ANY));
			nameForm.addCommand(Constants.cmd004);
			nameForm.addCommand(Constants.cmd005);
			nameForm.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_GAME_NAME, nameForm);

			List levelsList = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "019"), Choice.IMPLICIT);
			levelsList.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "025"), null);
			levelsList.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "026"), null);
			levelsList.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "027"), null);
			levelsList.addCommand(Constants.cmd004);
			levelsList.addCommand(Constants.cmd005);
			levelsList.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_LEVELS, levelsList);

			// Starts with no entries.
			List editGameList = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "022"), Choice.IMPLICIT);
			editGameList.addCommand(Constants.cmd004);
			editGameList.addCommand(Constants.cmd005);
			editGameList.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_EDIT_GAME, editGameList);

			List removeGameList = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "023"), Choice.IMPLICIT);
			// Uses cmd034 in place of cmd004, unlike the other lists.
			removeGameList.addCommand(Constants.cmd034);
			removeGameList.addCommand(Constants.cmd005);
			removeGameList.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_REMOVE_GAME, removeGameList);

			List extras = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "028"), Choice.IMPLICIT);
			extras.addCommand(Constants.cmd004);
			extras.addCommand(Constants.cmd005);
			extras.setCommandListener(game);
			// This registers levelsList again; the extras list is never registered.
			manager.setScreen(GameController.SCREEN_LEVELS, levelsList);

			LevelEditor levelEditor = new LevelEditor();
			levelEditor.addCommand(Constants.cmd030);
			levelEditor.addCommand(Constants.cmd005);
			// The level editor handles its own commands rather than the game canvas.
			levelEditor.setCommandListener(levelEditor);
			manager.setScreen(GameController.SCREEN_LEVEL_EDITOR, levelEditor);

			List editLevelList = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "028"), Choice.IMPLICIT);
			editLevelList.addCommand(Constants.cmd004);
			editLevelList.addCommand(Constants.cmd005);
			editLevelList.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_EDIT_LEVEL, editLevelList);

			List removeLevelList = new List(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "028"), Choice.IMPLICIT);
			removeLevelList.addCommand(Constants.cmd034);
			removeLevelList.addCommand(Constants.cmd005);
			removeLevelList.setCommandListener(game);
			manager.setScreen(GameController.SCREEN_REMOVE_LEVEL, removeLevelList);

			Form errorForm = new Form(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "031"));
			errorForm.addCommand(Constants.cmd005);
			errorForm.setCommandListener(game);
			// Filled by GameController.showMessage, which clears it first on each call.
			manager.setScreen(GameController.SCREEN_ERROR, errorForm);

			// Only the first start reaches here; the main canvas then offers Menu and Exit.
			manager.showScreen(ScreenManager.SCREEN_MAIN);
		} else {
			// Fetches the canvas that the first start stored under SCREEN_PLAY.
			GameCanvas game = (GameCanvas)ScreenManager.getInstance(getManagerClassName()).getScreen(GameController.SCREEN_PLAY);
			game.setPaused(false);
			game.setStopped(false);
			paused = false;
			GameController c = (GameController)ScreenManager.getInstance(getManagerClassName());
			// A fresh thread calls run once; from then on run re-queues itself with callSerially
			// until the canvas is stopped again.
			new Thread(c).start();
		}
	}

	public void pauseApp() {
		GameCanvas game = (GameCanvas)ScreenManager.getInstance(GameMIDlet.getManagerClassName()).getScreen(GameController.SCREEN_PLAY);
		game.setPaused(true);
		// Being stopped makes the controller's run stop re-queuing itself, which ends the frame
		// loop.
		game.setStopped(true);
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
		try {
			// Any failure while closing is ignored, so the exit continues.
			LevelStore.getInstance().close();
		} catch (Exception ex) {
		}
	}

}
