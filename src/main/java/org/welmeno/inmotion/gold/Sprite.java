/*
 * Holds a game object's pixel position, per-step movement values, active flag, size and animation
 * frames, taking width and height from the first frame when frames are given. collidesWith tests
 * this sprite's box against another's with inclusive pixel edges, and the animation step cycles
 * through 0 to 7.
 */
package org.welmeno.inmotion.gold;

import javax.microedition.lcdui.Image;

public class Sprite {

	
	private int posX;
	private int posY;
	private int moveX;
	private int moveY;
	private boolean active;
	private int height;
	private int width;
	private byte animStep;
	private Image[] frames;


	public Sprite(){
	}

	public Sprite(int x, int y){
	  this.posX=x;
	  this.posY=y;
	}
		
	public Sprite(int x, int y, Image[] frames){
	  this.frames=frames;
		 this.posX=x;
		 this.posY=y;
		 if(this.frames==null){
			height=0;
			width=0;
		 }else{
		  // Size comes from frame 0 only, so a non-null array must hold at least one image.
		  height=this.frames[0].getHeight();
			width=this.frames[0].getWidth();
		 }
	}

	/**
	 * Edges are inclusive: a sprite at x 10 with width 16 spans 10 to 25, so a range starting at
	 * xMin 26 returns false on the third test.
	 */
	private boolean overlapsRange(int xMin, int xMax, int yMin, int yMax){
		if(getY()+getHeight()-1<yMin)return false;
		if(getY()>yMax)return false;

  	if(getX()+getWidth()-1<xMin)return false;
  	if(getX()>xMax)return false;

  	return true;

  }


	public void setWidth(int width){
		this.width=width;
	}
	public int getWidth(){
		return this.width;
	}
	
	public void setHeight(int height){
		this.height=height;
	}
	public int getHeight(){
		return this.height;
	}

	
	public void setFrames(Image[] frames){
	 this.frames=frames;
	 this.height=this.frames[0].getHeight();
	 this.width=this.frames[0].getWidth();
	}


	public Image getFrame(byte frame){
		return this.frames[frame];
	}

	public int getX(){
		return this.posX;
	}
	
	public int getCenterX(){
		return this.posX+this.width/2;
	}

	public int getY(){
		return this.posY;
	}
	
	public int getCenterY(){
		return this.posY+this.height/2;
	}
	
	public void setX(int posX){
	 this.posX=posX;
	}
	
	public void setY(int posY){
	 this.posY=posY;
	}
	
	public int getMoveX(){
		return this.moveX;
	}
	
	public void setMoveX(int moveX){
		this.moveX=moveX;
	}
	
	public int getMoveY(){
		return this.moveY;
	}
	
	public void setMoveY(int moveY){
		this.moveY=moveY;
	}
	
	public void setActive(boolean b){
		this.active=b;
	}
	
	public boolean isActive(){
	 return this.active;
	}
	
	/**
	 * Only this sprite's active flag is checked; an inactive caller never collides, while the
	 * other sprite's flag is ignored.
	 */
	public boolean collidesWith(Sprite sprite){

      boolean res=false;

      if(isActive()){
      	res = this.overlapsRange(sprite.getX(), sprite.getX()+sprite.getWidth()-1, sprite.getY(), sprite.getY()+sprite.getHeight()-1);
      }

      return res;

	}
	
	public byte getAnimStep(){
      return animStep;
    }
	
	public void advanceAnimStep(){
		animStep++;
		// Wraps after 7: 7 becomes 8, and 8 % 8 gives 0.
		animStep%=8;
	}

}
