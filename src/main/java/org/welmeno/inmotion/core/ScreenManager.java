/*
 * Keeps a table of Displayables keyed by integer code, switches the shared Display to them, and
 * tracks the last code shown. Subclasses supply painting, back handling and menu selection. One
 * instance per application is made by reflection from a class name and cached.
 */
package org.welmeno.inmotion.core;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class ScreenManager {
	// Hastable with the screens
	private Hashtable screens;

	// The main screen, if set
	public static final int SCREEN_MAIN = -10;

	// The menu screen, if set
	public static final int SCREEN_MENU = -11;

	// Id of the current screen
	private int currentScreen;

	// Initial screen
	public static final int SCREEN_UNSET = -12;

	// The one and only instance
	private static ScreenManager instance;

	public ScreenManager() {
		this.screens = new Hashtable();
		// currentScreen stays SCREEN_UNSET until the first showScreen call finds a registered
		// screen.
		this.currentScreen = SCREEN_UNSET;
	}

	public void setMainScreen(Displayable displayable) {
		screens.put(new Integer(SCREEN_MAIN), displayable);
	}

	public void setMenuScreen(Displayable displayable) {
		screens.put(new Integer(SCREEN_MENU), displayable);
	}

	public void setScreen(int code, Displayable screen) throws IllegalArgumentException {
		// The two negative reserved codes can only be stored through setMainScreen and
		// setMenuScreen.
		if (code == SCREEN_MAIN || code == SCREEN_MENU) {
			throw new IllegalArgumentException ();
		}

		screens.put(new Integer(code), screen);
	}

	public void removeScreen(int code) {
		screens.remove(new Integer(code));
	}

	public Displayable getScreen(int code) throws IllegalArgumentException {
		return (Displayable)screens.get(new Integer(code));
	}

	public void showScreen(int code) {
		Displayable screen = (Displayable) screens.get(new Integer(code));

		// An unregistered code does nothing and leaves currentScreen unchanged.
		if (screen != null) {
			BaseMIDlet.getDisplay().setCurrent(screen);
			currentScreen = code;
		}
	}

	public abstract void paintScreen(String screenName, Graphics g);

	public static ScreenManager getInstance(String className) {
		// After the first success the className argument is ignored. If creation fails, null is
		// returned and the next call tries again.
		if (instance == null) {
			try {
				ScreenManager manager = (ScreenManager)Class.forName(className).newInstance();
				instance = manager;
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return instance;
	}

	public abstract void onBack();
	public abstract void handleSelection(int index);

	public int getCurrentScreen() {
		return currentScreen;
	}
}
