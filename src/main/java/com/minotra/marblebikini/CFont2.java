package com.minotra.marblebikini;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lays out long texts in a system font: wraps them by words into lines and draws the lines.
 */
public class CFont2 {
	public static final int DEFAULT_LINE_SPACING = 2;

	public boolean bCentering = false;
	/** Pixels between lines. */
	public int iLineSpacing = DEFAULT_LINE_SPACING;
	private Font font;

	/** Drops the font and restores the default line spacing. */
	public void reset() {
		font = null;
		iLineSpacing = DEFAULT_LINE_SPACING;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Splits the text into lines no wider than width: a '|' ends a line, and words go to the next
	 * line when they no longer fit. A single word wider than width stands alone on its line.
	 */
	public Vector preprocessText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('|', start);
			if (end < 0) {
				end = text.length();
			}
			String line = "";
			String[] words = text.substring(start, end).trim().split(" +");
			for (int i = 0; i < words.length; i++) {
				String longer = line.length() == 0 ? words[i] : line + " " + words[i];
				if (line.length() > 0 && font.stringWidth(longer) > width) {
					lines.addElement(line);
					line = words[i];
				} else {
					line = longer;
				}
			}
			// A text ending with '|' gets no empty line after it.
			if (line.length() > 0 || end < text.length()) {
				lines.addElement(line);
			}
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Draws lines from first down, one font height plus iLineSpacing apart, while they stay within
	 * height; in the Graphics' current colour, and centred in width when bCentering.
	 */
	public void drawLineSeparatedText(Vector lines, int first, int x, int y, int width, int height, Graphics g) {
		g.setFont(font);
		int lineHeight = font.getHeight() + iLineSpacing;
		for (int i = first; i < lines.size() && (i - first + 1) * lineHeight <= height; i++) {
			String line = (String) lines.elementAt(i);
			if (bCentering) {
				g.drawString(line, x + (width >> 1), y + (i - first) * lineHeight, Graphics.HCENTER);
			} else {
				g.drawString(line, x, y + (i - first) * lineHeight, 0);
			}
		}
	}
}
