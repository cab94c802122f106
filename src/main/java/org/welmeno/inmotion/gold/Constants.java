package org.welmeno.inmotion.gold;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.welmeno.inmotion.core.LocalizedBundle;

/**
 * Texts, commands, font and images shared by the game screens. Each command is labelled with the
 * bundle string under the key in its name, e.g. cmd005 is BACK (key 005). The images are flat
 * colour placeholders, one colour per kind.
 */
public class Constants {
	private static final String bundle = "org.welmeno.inmotion.gold.languages.Game";

	private static final String res = "/org/welmeno/inmotion/gold/res/";

	// Title and question of the in-game exit form
	public static final String text010 = LocalizedBundle.getString(bundle, "010");
	public static final String text016 = LocalizedBundle.getString(bundle, "016");

	public static final Command cmd001 = new Command(LocalizedBundle.getString(bundle, "001"), Command.SCREEN, 1);
	public static final Command cmd002 = new Command(LocalizedBundle.getString(bundle, "002"), Command.EXIT, 2);
	public static final Command cmd003 = new Command(LocalizedBundle.getString(bundle, "003"), Command.SCREEN, 1);
	public static final Command cmd004 = new Command(LocalizedBundle.getString(bundle, "004"), Command.OK, 1);
	public static final Command cmd005 = new Command(LocalizedBundle.getString(bundle, "005"), Command.BACK, 2);
	public static final Command cmd006 = new Command(LocalizedBundle.getString(bundle, "006"), Command.SCREEN, 1);
	public static final Command cmd011 = new Command(LocalizedBundle.getString(bundle, "011"), Command.OK, 1);
	public static final Command cmd014 = new Command(LocalizedBundle.getString(bundle, "014"), Command.OK, 1);
	public static final Command cmd015 = new Command(LocalizedBundle.getString(bundle, "015"), Command.CANCEL, 2);
	public static final Command cmd030 = new Command(LocalizedBundle.getString(bundle, "030"), Command.SCREEN, 1);
	public static final Command cmd034 = new Command(LocalizedBundle.getString(bundle, "034"), Command.SCREEN, 1);

	public static final Font gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// The field behind the 16x10 grid of 16-pixel cells
	public static final Image backgroundImage = load("background.png");

	// 0 brick, 1 hard block
	public static final Image[] tileImages = {load("brick.png"), load("block.png")};

	public static final Image stairsImage = load("ladder.png");
	public static final Image ropeImage = load("rope.png");
	public static final Image goldImage = load("gold.png");

	// The exit gate
	public static final Image iconImage = load("gate.png");

	public static final Image[] heroImages = new Image[10];
	public static final Image[] enemyImages = new Image[2];

	static {
		Image hero = load("hero.png");
		for (int i = 0; i < heroImages.length; i++) {
			heroImages[i] = hero;
		}
		enemyImages[0] = enemyImages[1] = load("enemy.png");
	}

	private static Image load(String name) {
		try {
			return Image.createImage(res + name);
		} catch (IOException ex) {
			throw new RuntimeException(name + ": " + ex.getMessage());
		}
	}
}
