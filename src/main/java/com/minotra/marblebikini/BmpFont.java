package com.minotra.marblebikini;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with the glyphs of a font strip: the glyph of chars[i] starts at xPositions[i] and is
 * widths[i] pixels wide.
 */
public class BmpFont {
	private Image strip;
	private short[] chars;
	private short[] xPositions;
	private byte[] widths;
	private int spacing;

	/**
	 * spacing is the gap between glyphs in pixels, -1 overlapping them by one. The game draws no
	 * outlined strip, so outlined is always false and changes nothing.
	 */
	public BmpFont(Image strip, short[] chars, short[] xPositions, byte[] widths, int spacing, boolean outlined) {
		this.strip = strip;
		this.chars = chars;
		this.xPositions = xPositions;
		this.widths = widths;
		this.spacing = spacing;
	}

	/**
	 * The glyph's index in the tables, or -1 for a character that the strip lacks.
	 */
	private int indexOf(char c) {
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Draws the text with its top-left corner at (x, y); characters that the strip lacks are skipped.
	 */
	public void DrawText(Graphics g, int x, int y, String text) {
		for (int i = 0; i < text.length(); i++) {
			int index = indexOf(text.charAt(i));
			if (index >= 0) {
				g.drawRegion(strip, xPositions[index], 0, widths[index], strip.getHeight(), 0, x, y, 0);
				x += widths[index] + spacing;
			}
		}
	}

	/**
	 * The width that DrawText covers: the glyphs' widths and the spacing between them.
	 */
	public int GetTextWidth(String text) {
		int width = 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			int index = indexOf(text.charAt(i));
			if (index >= 0) {
				width += widths[index];
				count++;
			}
		}
		return count > 0 ? width + (count - 1) * spacing : 0;
	}

	public int getHeight() {
		return strip.getHeight();
	}
}
