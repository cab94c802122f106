/*
 * Screen manager for the game. It registers the about form, answers selections from the main menu
 * list by showing the saved-games, editor or about screens, draws the two-line title on the main
 * canvas, and fills a shared error form for messages. It also drives the frame loop through run,
 * which repaints the game canvas and re-queues itself on the display thread until the canvas
 * reports stopped. setCanvas must be called before run, because the canvas is the loop's target
 * and the about form's listener.
 */
package org.welmeno.inmotion.gold;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.LocalizedBundle;
import org.welmeno.inmotion.core.ScreenCanvas;
import org.welmeno.inmotion.core.ScreenManager;
import org.welmeno.inmotion.gold.editor.LevelStore;

public class GameController extends ScreenManager implements Runnable {
	// Screens
	public static final int SCREEN_PLAY = 1;
	public static final int SCREEN_EXIT_GAME = 2;
	public static final int SCREEN_GAME = 3;
	public static final int SCREEN_EDITOR = 4;
	public static final int SCREEN_GAME_NAME = 5;
	public static final int SCREEN_LEVELS = 6;
	public static final int SCREEN_SOUND = 7;
	public static final int SCREEN_SAVED_GAMES = 8;
	public static final int SCREEN_EDIT_GAME = 9;
	public static final int SCREEN_REMOVE_GAME = 10;
	public static final int SCREEN_LEVEL_EDITOR = 11;
	public static final int SCREEN_ERROR = 12;
	public static final int SCREEN_EDIT_LEVEL = 13;
	public static final int SCREEN_REMOVE_LEVEL = 14;
	public static final int SCREEN_ABOUT = 15;

	// Font of the title
	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	// The current displayable
	private Displayable displayable;

	// The canvas
	private GameCanvas canvas;

	private int frameDelay;

	// the delay between frames in ms 
	private static byte frameTimeMs = 20;

	private Form introForm;

	long[] tickBuffer = new long[3000];
	int tickCount = 0;

	public GameController() {
		// Runs when getInstance creates the controller, so the about form is registered before
		// GameMIDlet adds the other screens.
		introForm = new Form(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "037"));
		introForm.append(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "038"));
		introForm.addCommand(Constants.cmd011);
		this.setScreen(SCREEN_ABOUT, introForm);
	}

	public void setFrameRate(int frameRate) {
		// E.g. 25 frames per second gives 40 ms; a rate of 0 throws ArithmeticException.
		frameDelay = 1000/frameRate;
	}

	public void startGame() {
		ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
		manager.showScreen(SCREEN_GAME);
	}

	public void run() {
		if (!canvas.isStopped()) {
			long startTime = System.currentTimeMillis();

			if (!canvas.isPaused()){
				canvas.repaint();
				canvas.serviceRepaints();
			}
			
			long timeDelta = System.currentTimeMillis() - startTime;
			// E.g. a 5 ms repaint leaves a 15 ms sleep, so each pass takes about frameTimeMs; a
			// pass slower than that skips sleeping.
			long finalDelta = frameTimeMs-timeDelta;
			
			if (finalDelta > 0){
				try{
					Thread.sleep(finalDelta);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}

			// Re-queues this same Runnable on the UI thread instead of looping, so once the canvas
			// is stopped the chain ends after the current pass.
			BaseMIDlet.getDisplay().callSerially(this);
		}
	}

	public Displayable getDisplayable() {
		return displayable;
	}

	public void setDisplayable(Displayable displayable) {
		this.displayable = displayable;
	}

	public GameCanvas getCanvas() {
		return canvas;
	}

	public void onBack() {
		ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
		manager.showScreen(ScreenManager.SCREEN_MENU);
	}

	public void handleSelection(int index) {
		switch (index) {
			case 0:
				List savedGames = (List)this.getScreen(SCREEN_SAVED_GAMES);
				try {
				// Counts down to 1, so index 0 (the fixed first entry from GameMIDlet) is kept,
				// and the old names are replaced by the current stored level names.
				for (byte i = (byte)(savedGames.size() - 1); i > 0; i--) {
					savedGames.delete(i);
				}
				
					String[] files = LevelStore.getInstance().getLevelNames();
					for (byte i = 0; i < files.length; i++) {
						savedGames.append(files[i], null);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		
				showScreen(SCREEN_SAVED_GAMES);
				break;
			case 1:
				// Show the editor screen
				ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
				manager.showScreen(SCREEN_EDITOR);
				break;
			case 2:
				// Show the about screen
				manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
				manager.showScreen(SCREEN_ABOUT);
				break;
		}
	}

	public void paintScreen(String screenName, Graphics g) {
		int dispW;
		int dispH;

		dispW = ScreenCanvas.screenWidth;
		dispH = ScreenCanvas.screenHeight;
		g.drawImage(Constants.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

		g.setFont(font);

		short fontHeight = (short)font.getHeight();
		short fontWidth = (short)font.stringWidth("GOLD");  	
		// E.g. a 128-pixel-wide screen and a 40-pixel word give posX 44. posY puts GOLD one line
		// above the vertical middle and HUNTER just under it.
		short posX = (short)((dispW - fontWidth)/2); 
		short posY = (short)((dispH / 2) - fontHeight);

		g.setColor(0x000000);
		// The black copy is drawn one pixel down and right first and the white copy on top, giving
		// a drop shadow; swapping the order would hide the white text.
		g.drawString("GOLD", posX + 1, posY + 1, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString("GOLD", posX, posY, Graphics.LEFT | Graphics.TOP); 

		fontWidth = (short)font.stringWidth("HUNTER");
		posX = (short)((dispW - fontWidth)/2);
		posY += fontHeight;

		g.setColor(0x000000);
		g.drawString("HUNTER", posX + 1, posY + 1, Graphics.LEFT | Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString("HUNTER", posX, posY, Graphics.LEFT | Graphics.TOP);
	}

	public void setCanvas(GameCanvas canvas) {
		this.canvas = canvas;
		// From here on the about form's commands are delivered to the canvas.
		introForm.setCommandListener(this.canvas);
	}

	public void showText(String text) {
		this.showMessage(text, null);
	}

	public void showDefaultError() {
		this.showMessage(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "031"), null);
	}

	public void showException(Exception ex) {
		this.showMessage(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "031"), ex);
	}

	public void showMessage(String message, Exception ex) {
		// Relies on GameMIDlet having registered SCREEN_ERROR. The form is emptied and refilled on
		// every message, so only the latest one shows.
		Form errorForm = (Form)this.getScreen(SCREEN_ERROR);

		// Clear form
		for (byte i = (byte)(errorForm.size() - 1); i >= 0; i--) {
			errorForm.delete(i);
		}

		errorForm.append(new StringItem(message, ""));

		// The exception's toString is added as a second line only when an exception is passed;
		// showText and showDefaultError pass null.
		if (ex != null) {
			errorForm.append(new StringItem(ex.toString(), ""));
		}

		this.showScreen(SCREEN_ERROR);
	}
}
