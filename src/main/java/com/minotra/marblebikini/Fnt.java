package com.minotra.marblebikini;

/**
 * The bitmap fonts' tables. font.png and font2.png hold one glyph per character of KFontChar, packed
 * left to right with no gap; each table of widths gives those glyphs' widths in pixels, so that
 * MainCanvas sums them into the glyphs' x positions.
 */
public class Fnt {

	/** The characters of the font strips, in strip order. */
	public static short[] KFontChar = {
		' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
		'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
		'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
		'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '.',
		',', ':', ';', '!', '?', '\'', '-', '(', ')', '/', '\u00c0', '\u00c1', '\u00c2', '\u00c3', '\u00c4', '\u00c7',
		'\u00c8', '\u00c9', '\u00ca', '\u00cc', '\u00cd', '\u00d1', '\u00d3', '\u00d4', '\u00d5', '\u00d6', '\u00d9', '\u00da', '\u00dc', '\u00e0', '\u00e1', '\u00e2',
		'\u00e3', '\u00e4', '\u00e7', '\u00e8', '\u00e9', '\u00ea', '\u00ec', '\u00ed', '\u00f1', '\u00f2', '\u00f3', '\u00f4', '\u00f5', '\u00f6', '\u00f9', '\u00fa',
		'\u00fc', '\u00df'
	};

	/** Glyph widths of the strip shared by the 240- and 360-wide screens. */
	public static byte[] KFontCharWidth = {
		5, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10, 10, 10, 11, 9, 9, 11, 11, 4,
		4, 10, 8, 13, 11, 11, 10, 11, 10, 9, 8, 10, 10, 14, 10, 10, 10, 9, 10, 8,
		10, 9, 6, 10, 9, 4, 4, 9, 4, 14, 9, 9, 10, 10, 6, 8, 6, 9, 8, 12,
		8, 8, 8, 5, 5, 5, 5, 6, 8, 4, 5, 6, 6, 5, 10, 10, 10, 10, 10, 10,
		9, 9, 9, 4, 4, 11, 11, 11, 11, 11, 10, 10, 10, 9, 9, 9, 9, 9, 8, 9,
		9, 9, 4, 4, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10
	};

	/** Glyph widths of the 480x800 strip. */
	public static byte[] KFontCharWidth480 = {
		9, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 20, 20, 19, 22, 18, 18, 21, 22, 10,
		10, 20, 17, 26, 22, 22, 19, 22, 20, 19, 18, 21, 20, 29, 20, 19, 19, 18, 19, 15,
		19, 18, 11, 19, 19, 9, 9, 17, 9, 27, 19, 18, 19, 19, 13, 15, 12, 19, 17, 24,
		17, 17, 15, 10, 10, 10, 10, 12, 15, 8, 11, 12, 12, 10, 20, 20, 20, 20, 20, 19,
		18, 18, 18, 10, 10, 22, 22, 22, 22, 22, 21, 21, 21, 18, 18, 18, 18, 18, 15, 18,
		18, 18, 9, 9, 19, 18, 18, 18, 18, 18, 19, 19, 19, 19
	};

	// This app registers no 128-, 176-, 208- or 320-wide screen; those use the same tables.
	public static short[] KFontChar176 = KFontChar;
	public static byte[] KFontCharWidth176 = KFontCharWidth;
	public static short[] KFontChar128 = KFontChar;
	public static byte[] KFontCharWidth128 = KFontCharWidth;
}
