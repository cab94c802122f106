package org.welmeno.inmotion.gold;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A moving creature of the game
 */
public class Creature extends Sprite {
	// All possible player states
	public static final byte STATE_STAND = 0;
	public static final byte STATE_RUN = 1;
  
	public static byte step = 1;
  
	public static final byte KIND_PLAYER = 0;
	public static final byte KIND_ENEMY = 1;
	public static final byte KIND_ITEM = 2;

	// Facing direction
	private byte facing = 1;

	// Creature's type
	private byte kind;

	private int startX;
	private int startY;
	
	byte frameIndex = 0;

	// The timestamp info
	private long timestamp;
	
	/**
	 * With step 1, (16 / 1) * 2 = 32; the value is fixed at class load, so changing step later
	 * does not update it.
	 */
	public static byte stepLimit = (byte)(16/step*2);
	private byte counter;

	public Creature(byte type, int x, int y) {
		super(x, y);
    
		this.startX = x;
		this.startY= y;
    
		this.kind = type;
    
		switch (this.kind) {
			// The creatures of the maps (code 8 and code 9) both get the enemy images; other kinds
			// get no frames from this constructor.
			case KIND_PLAYER:
			case KIND_ENEMY: super.setFrames(Constants.enemyImages); break;
		}
	}

	public void draw(Graphics g, int scrollX, int scrollY) {
		// Draw the current sprite
		g.drawImage(currentImage(), super.getX() - scrollX, super.getY() - scrollY, Graphics.TOP | Graphics.LEFT);
	}

	public void moveToward(int playerXPos) {
	  
		// While the counter is at least half of stepLimit the creature rises; below that it moves
		// horizontally toward the player's x.
		if (this.counter >= (stepLimit/2) ){
			// moves up
			super.setY(super.getY() - step);
		} else {	  
			byte myStep = step;
	   
			if (playerXPos < super.getX()) {
				// When the player is to the left, the creature steps left.
				myStep *= -1;
			}
			super.setX(super.getX() + myStep);
		}
	}
  
	/**
	 * Returns the creature's type
	 *
	 * @return Creature's type
	 */
	public byte getKind() {
		return this.kind;
	}

	public int getStartY() {
		return startY;
	}

	public int getStartX() {
		return startX;
	}

	/**
	 * Returns the facing direction
	 *
	 * @return The facing direction
	 */
	public byte getFacing() {
		return this.facing;
	}

	/**
	 * Sets the facing direction
	 *
	 * @param facing - The facing direction
	 */
	public void setFacing(byte facing) {
		this.facing = facing;
	}

	/**
	 * Advances the animation and returns the frame for the current
	 * animation step.
	 *
	 * @return The image to display
	 */
	public Image currentImage() {
		// Each call advances the animation, so calling this more than once per frame speeds the
		// animation up.
		super.advanceAnimStep();
    
		// Steps 0 to 3 show frame 0 and later steps show frame 1.
		if (super.getAnimStep() < 4) {
			frameIndex = 0;
		}
    else {
			frameIndex = 1;
		}
    
		return super.getFrame(frameIndex);
	}
  
	public long getTimestamp() {
		return this.timestamp;
	}
  
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
  
	public byte getCounter(){
		return this.counter;
	}
	
	public void resetCounter(){
		// (byte) keeps stepLimit in range only while it is at most 127.
		this.counter =(byte)  Creature.stepLimit ;
	}
	
	public void decrementCounter(){
		this.counter --;				
	}	
  
}
