package org.welmeno.inmotion.core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Holds one Display and the screen manager's class name in static fields, so they are shared
 * across the whole application.
 */
public abstract class BaseMIDlet extends MIDlet {
	private static Display display;

	// The class name of the screen manager
	private static String managerClassName;

	protected void setDisplay(Display display) {
		BaseMIDlet.display = display;
	}

	public static Display getDisplay() {
		return display;
	}

	protected static void setManagerClassName(String managerClassName) {
		BaseMIDlet.managerClassName = managerClassName;
	}

	public static String getManagerClassName() {
		return managerClassName;
	}

	/**
	 * Runs the subclass cleanup before telling the platform the MIDlet has ended.
	 */
	public void exitApp() {
		destroyApp(false);
		notifyDestroyed();
	}
	
	public abstract void startApp();
	public abstract void pauseApp();
	public abstract void destroyApp(boolean unconditional);
}
