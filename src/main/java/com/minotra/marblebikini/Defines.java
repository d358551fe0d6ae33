package com.minotra.marblebikini;

/**
 * The virtual screen's size, set by MainCanvas from the canvas.
 */
public class Defines {
	public static int WIDTH;
	public static int HEIGHT;
}
