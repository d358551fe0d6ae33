// Stand-in for MIDP's Font, of the J2ME-on-Android layer: a text size in pixels, measured with an
// Android Paint.
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int size) {
		paint.setTextSize(size);
	}

	/** The size is in pixels; face and style are the system's. */
	public static Font getFont(int face, int style, int size) {
		return new Font(size);
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}
}
