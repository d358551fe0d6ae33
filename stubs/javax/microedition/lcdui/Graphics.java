// Stand-in for MIDP's Graphics, of the J2ME-on-Android layer: draws on an android.graphics.Canvas
// in virtual-screen coordinates.
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;

public class Graphics {

	/** Anchors: 0 is the top-left corner; HCENTER | VCENTER (96) centres on the point. */
	public static final int HCENTER = 32;
	public static final int VCENTER = 64;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final int base;
	private Font font;
	private Paint text;

	Graphics(android.graphics.Canvas canvas, int width, int height) {
		this.canvas = canvas;
		base = canvas.save();
		setColor(0);
		setClip(0, 0, width, height);
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Covers width + 1 by height + 1 pixels, as in MIDP. */
	public void drawRect(int x, int y, int width, int height) {
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	/** Replaces the clip. */
	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
	}

	/** Draws a part of the image; no transform is supported but none (0). */
	public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor) {
		if ((anchor & HCENTER) != 0) {
			x -= width / 2;
		}
		if ((anchor & VCENTER) != 0) {
			y -= height / 2;
		}
		canvas.drawBitmap(image.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height), new Rect(x, y, x + width, y + height), null);
	}

	public void setFont(Font font) {
		this.font = font;
		text = new Paint(font.paint);
	}

	/** Draws in the current colour below y, from x or, with HCENTER, centred on x. */
	public void drawString(String str, int x, int y, int anchor) {
		text.setColor(paint.getColor());
		if ((anchor & HCENTER) != 0) {
			x -= font.stringWidth(str) / 2;
		}
		canvas.drawText(str, x, y - text.ascent(), text);
	}
}
