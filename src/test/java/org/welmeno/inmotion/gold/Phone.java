package org.welmeno.inmotion.gold;

import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.ui.CommandUI;
import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.ListMenu;
import org.welmeno.inmotion.core.ScreenManager;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless host and acts as a user through it:
 * commands fired by their labels, keys pressed and released.
 */
public class Phone {
	public interface Check {
		boolean holds();
	}

	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", GameMIDlet.class.getName()});
			started = true;
		}
		waitFor("the MIDlet to start", new Check() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && current() != null;
			}
		});
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** The title of the current screen. */
	public static String title() {
		Displayable d = current();
		return d == null ? null : d.getTitle();
	}

	public static Command findCommand(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (label.equals(c.getLabel())) {
				return c;
			}
		}
		return null;
	}

	/** Fires the command with this label on the current screen, as its soft key would. */
	public static void command(String label) {
		Command c = findCommand(label);
		if (c == null) {
			fail("no command " + label + " on " + describe());
		}
		display().commandAction(c, current());
	}

	/** Selects an entry of the current list and fires the command with this label. */
	public static void choose(String entry, String label) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				command(label);
				return;
			}
		}
		fail("no entry " + entry + " on " + describe());
	}

	/** Waits until the host has handled every event queued so far, keys included. */
	public static void settle() {
		final boolean[] done = {false};
		BaseMIDlet.getDisplay().callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		waitFor("the queued events", new Check() {
			public boolean holds() {
				return done[0];
			}
		});
	}

	public static void press(int keyCode) {
		display().keyPressed(keyCode);
	}

	public static void release(int keyCode) {
		display().keyReleased(keyCode);
	}

	/** Shows the menu, as the start for a test. */
	public static void toMenu() {
		ScreenManager.getInstance(BaseMIDlet.getManagerClassName()).showScreen(ScreenManager.SCREEN_MENU);
		waitForMenu();
	}

	public static void waitForMenu() {
		waitFor("the menu", new Check() {
			public boolean holds() {
				return current() instanceof ListMenu;
			}
		});
	}

	/** Waits, with a generous deadline, until the current screen has this title. */
	public static void waitForTitle(final String title) {
		waitFor("screen " + title, new Check() {
			public boolean holds() {
				return title.equals(title());
			}
		});
	}

	public static void waitForScreen(final Displayable screen) {
		waitFor("screen " + screen, new Check() {
			public boolean holds() {
				return current() == screen;
			}
		});
	}

	public static void waitFor(String what, Check check) {
		long deadline = System.currentTimeMillis() + 60000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what + "; showing " + describe());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * What the host shows in the canvas area, one RGB value a pixel, row by row: the default
	 * device's 176x176 area starts 22 pixels below the top of its display.
	 */
	public static int[] screen() {
		waitFor("the display", () -> DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() != null);
		Image display = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		int[] rgb = new int[176 * 176];
		display.getRGB(rgb, 0, 176, 0, 22, 176, 176);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	/** How many pixels of the canvas rows from top to bottom (exclusive) of one read have this colour. */
	public static int count(int[] rgb, int colour, int top, int bottom) {
		int n = 0;
		for (int i = top * 176; i < bottom * 176; i++) {
			if (rgb[i] == colour) {
				n++;
			}
		}
		return n;
	}

	/** The leftmost canvas column that shows this colour, or Integer.MAX_VALUE. */
	public static int leftmost(int colour) {
		int[] rgb = screen();
		int x = Integer.MAX_VALUE;
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] == colour) {
				x = Math.min(x, i % 176);
			}
		}
		return x;
	}

	/** All the text a Form or List shows. */
	public static String text(Displayable d) {
		StringBuffer sb = new StringBuffer();
		if (d instanceof Form) {
			Form f = (Form) d;
			for (int i = 0; i < f.size(); i++) {
				Item item = f.get(i);
				if (item.getLabel() != null) {
					sb.append(item.getLabel()).append('\n');
				}
				if (item instanceof StringItem) {
					sb.append(((StringItem) item).getText()).append('\n');
				}
			}
		} else if (d instanceof List) {
			List l = (List) d;
			for (int i = 0; i < l.size(); i++) {
				sb.append(l.getString(i)).append('\n');
			}
		}
		return sb.toString();
	}

	public static String describe() {
		Displayable d = current();
		return d == null ? "nothing" : d.getClass().getName() + " \"" + d.getTitle() + "\": " + text(d);
	}
}
