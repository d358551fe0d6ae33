package com.minotra.marblebikini;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The particles that burst from a jumped ball. Each moves by its speed and speeds up by its
 * acceleration every update, and is dropped when its life is over or it passes bottom.
 */
public class Particles {
	private static final int X = 0, Y = 1, BOTTOM = 2, VX = 3, VY = 4, AX = 5, AY = 6, SIZE = 7, COLOUR = 8, LIFE = 9;
	private static Vector particles = new Vector();

	/**
	 * life counts updates; size is the square's side in pixels. The game gives no flags (0).
	 */
	public static synchronized void createParticle(int x, int y, int bottom, int vx, int vy, int ax, int ay, int size, int colour, int life, int flags) {
		particles.addElement(new int[] {x, y, bottom, vx, vy, ax, ay, size, colour, life});
	}

	public static synchronized void updateParticles() {
		for (int i = particles.size() - 1; i >= 0; i--) {
			int[] p = (int[]) particles.elementAt(i);
			p[X] += p[VX];
			p[Y] += p[VY];
			p[VX] += p[AX];
			p[VY] += p[AY];
			p[LIFE]--;
			if (p[LIFE] <= 0 || p[Y] > p[BOTTOM]) {
				particles.removeElementAt(i);
			}
		}
	}

	public static synchronized void paintParticles(Graphics g) {
		for (int i = 0; i < particles.size(); i++) {
			int[] p = (int[]) particles.elementAt(i);
			g.setColor(p[COLOUR]);
			g.fillRect(p[X], p[Y], p[SIZE], p[SIZE]);
		}
	}

	public static synchronized void resetParticles() {
		particles.removeAllElements();
	}
}
