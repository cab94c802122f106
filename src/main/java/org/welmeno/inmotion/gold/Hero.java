package org.welmeno.inmotion.gold;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents the hero of a game It defines the character graphic
 * behaviour and it's character states
 */
public class Hero extends Sprite {
	/** Character animation states */
	public static final byte WALK_LEFT = 0;
	public static final byte WALK_RIGHT = 1;
	public static final byte ON_LADDER = 2;
	public static final byte CLIMB_UP = 3;
	public static final byte CLIMB_DOWN = 4;
	public static final byte FALL = 5;
	public static final byte LAND = 6;
	public static final byte DIG_LEFT = 7;
	public static final byte DIG_RIGHT = 8;
	public static final byte HURT = 9;
	public static final byte HANG = 10;
	private byte animState;
	byte frame;
	private byte speed;
	public static final byte CROUCH = 4;
	private byte moveSteps;
	private int stepX, stepY;

	public Hero(int x, int y) {
		super(x, y, Constants.heroImages);
		animState = LAND;
		frame = 0;
		speed = 3;
		moveSteps = 0;
	}

	public void drawFrame(Graphics g, byte animated) {
		g.drawImage(getFrame(animated), super.getX(), super.getY(), Graphics.TOP
				| Graphics.LEFT);
	}

	public void update() {

	}

	public byte getSpeed() {
		return speed;
	}

	public void setSpeed(byte val) {
		speed = val;
	}

	public byte getAnimState() {
		return animState;
	}

	public void setAnimState(byte state) {
		animState = state;
	}

	public Image getFrame(byte animated) {
		if (animated != 0) {
			super.advanceAnimStep();
		}
		switch (animState) {
		case WALK_LEFT:
			// Each two-frame animation shows its first frame while the step is below 4 and its
			// second frame after that.
			if (super.getAnimStep() < 4) {
				frame = 0;
			} else {
				frame = 1;
			}
			break;
		case WALK_RIGHT:
			if (super.getAnimStep() < 4) {
				frame = 2;
			} else {
				frame = 3;
			}
			break;
		case CLIMB_UP:
		case CLIMB_DOWN:
			if (super.getAnimStep() < 4) {
				frame = 4;
			} else {
				frame = 5;
			}
			break;
		case FALL:
			frame = 6;
			break;
		case DIG_LEFT:
			// Dig states advance the step once per call: here when frames are not animated,
			// above when they are, so no step is skipped. Once the step reaches 7 the state
			// reverts, and that call returns the previous frame unchanged.
			if (super.getAnimStep() < 7) {
				if (animated == 0) {
					super.advanceAnimStep();
				}
				frame = 8;
			} else {
				animState = WALK_LEFT;
			}
			break;
		case DIG_RIGHT:
			if (super.getAnimStep() < 7) {
				if (animated == 0) {
					super.advanceAnimStep();
				}
				frame = 9;
			} else {
				animState = WALK_RIGHT;
			}
			break;
		case HANG:
			if (super.getAnimStep() < 4) {
				frame = 6;
			} else {
				frame = 7;
			}
			break;
		}
		// States without a case (ON_LADDER, LAND, HURT) reuse whatever frame was chosen last.
		return super.getFrame(frame);
	}

	public void startMoveX(int x) {
		stepX = 4;
		if (x < super.getX()) {
			stepX *= -1;
		}
		// The move runs in 4-pixel steps: 10 to 25 gives 3 steps and ends at 22. A distance under
		// 4 snaps at once. X and Y share this one counter.
		moveSteps = (byte) (Math.abs(super.getX() - x) / 4);
		if (moveSteps == 0) {
			super.setX(x);
		}
	}

	public void startMoveY(int y) {
		stepY = 4;
		if (y < super.getY()) {
			stepY *= -1;
		}
		moveSteps = (byte) (Math.abs(super.getY() - y) / 4);
		if (moveSteps == 0) {
			super.setY(y);
		}
	}

	public byte getSteps() {
		return moveSteps;
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepY() {
		return stepY;
	}

	public void consumeSteps(byte steps) {
		moveSteps -= steps;
	}
}
