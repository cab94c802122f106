package org.welmeno.inmotion.gold;

/**
 * Holds an effect's mode, level and time. All three can be changed after construction through the
 * setters.
 */
public class Effect {

	private byte mode;

	private byte level;

	private long time;

	public Effect(byte mode, byte level, long time) {
		this.mode = mode;

		this.level = level;

		this.time = time;
	}

	public byte getLevel() {
		return level;
	}

	public byte getMode() {
		return mode;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
