/*
 * Full-screen canvas that records the display size and colour depth in static fields for other
 * drawing code, and picks a layout mode from the size. It forwards its painting and its Exit and
 * Menu commands. Painting goes to the shared screen manager with this canvas's screen id; Menu
 * asks the manager for its menu screen, and Exit ends the MIDlet.
 */
package org.welmeno.inmotion.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas implements CommandListener {
	// Main screen identifier
	private String screenId = null;

	// Exit command
	private Command exitCommand;

	// Menu command
	private Command menuCommand;

	// Parent MIDlet
	private BaseMIDlet midlet;
	
	// Layout options
	public static final int LAYOUT_LARGE = 1;
	public static final int LAYOUT_SMALL = 2;
	public static final int LAYOUT_SPECIAL = 3;
	
	/**
	 * Static and overwritten by every ScreenCanvas constructor, so it reflects the most recently
	 * built canvas.
	 */
	public static int layoutMode = LAYOUT_LARGE;
	
	// Color/b&w screen
	public static boolean colorScreen = true;
	
	public static int numColors;
	
	public static int screenWidth;
	public static int screenHeight;

	// Offset height for the special layout
	public static int titleOffset = 11;


	/**
	 * Constructor of the ScreenCanvas class
	 */
	 public ScreenCanvas(BaseMIDlet midlet, String screenIdentifier, String exitLabel, String menuLabel, String bundleName) {
		this.midlet = midlet;
		this.screenId = screenIdentifier;
		screenWidth = getWidth();
		screenHeight = getHeight();

		System.out.println("Width " + screenWidth);
		System.out.println("Height " + screenHeight);
		
		// E.g. a 111x100 screen gets LAYOUT_SPECIAL and a usable height of 89; 128 wide gives
		// LAYOUT_LARGE, and 96 wide gives LAYOUT_SMALL.
		if (screenWidth == 111 && screenHeight == 100) {
			layoutMode = LAYOUT_SPECIAL;
			screenHeight -= titleOffset;
		} else if (screenWidth >= 100) {
			layoutMode = LAYOUT_LARGE;
		} else {
			layoutMode = LAYOUT_SMALL;
		}

		exitCommand = new Command(LocalizedBundle.getString(bundleName, exitLabel), Command.EXIT, 2);
		menuCommand = new Command(LocalizedBundle.getString(bundleName, menuLabel), Command.SCREEN, 1);

		addCommand(menuCommand);
		addCommand(exitCommand);
		setCommandListener(this);
		
		// BaseMIDlet's display must be set before any canvas is built, or this call throws a
		// NullPointerException.
		colorScreen = BaseMIDlet.getDisplay().isColor();
		numColors = BaseMIDlet.getDisplay().numColors();
	}


	/**
	 * Paints screen
	 */
	protected void paint(Graphics g) {
		ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
		manager.paintScreen(this.screenId, g);
	}

	/**
	 * CommandListener methods
	 */
	public void commandAction(Command cmd, Displayable disp) {
		if (cmd == exitCommand) {
			midlet.exitApp();
		} else if (cmd == menuCommand) {
			ScreenManager manager = ScreenManager.getInstance(BaseMIDlet.getManagerClassName());
			manager.showScreen(ScreenManager.SCREEN_MENU);
		}
	}
}
