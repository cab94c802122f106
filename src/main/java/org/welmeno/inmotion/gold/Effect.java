package org.welmeno.inmotion.gold;

/**
 * Holds a dug hole's column (x), row (y) and refill time. All three can be changed after
 * construction through the setters.
 */
public class Effect {

	private byte x;

	private byte y;

	private long time;

	public Effect(byte x, byte y, long time) {
		this.x = x;

		this.y = y;

		this.time = time;
	}

	public byte getY() {
		return y;
	}

	public byte getX() {
		return x;
	}

	public void setY(byte y) {
		this.y = y;
	}

	public void setX(byte x) {
		this.x = x;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
