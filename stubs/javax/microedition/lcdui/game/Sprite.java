// Stand-in for MIDP's Sprite, of the J2ME-on-Android layer: one frame of an image cut into
// frames, numbered row by row.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	private final Image image;
	private final int frameWidth;
	private final int frameHeight;
	private int frame;
	private int x;
	private int y;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return frameWidth;
	}

	public int getHeight() {
		return frameHeight;
	}

	public void paint(Graphics g) {
		int columns = image.getWidth() / frameWidth;
		g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, 0, x, y, 0);
	}
}
