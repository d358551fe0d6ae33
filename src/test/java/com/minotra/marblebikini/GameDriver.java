package com.minotra.marblebikini;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Starts the app from the manifest before each test and drives it through Play, in the game's
 * virtual-screen coordinates.
 */
@RunWith(MidletRunner.class)
public abstract class GameDriver {
	final Play play = new Play();

	@Before
	public void startApp() throws Exception {
		play.start();
	}

	@After
	public void endApp() throws Exception {
		play.end();
	}

	/** Frames pass until the game is done. */
	void waitUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("the game stays on screen " + X.game.mode, i < 300);
			play.frames(1);
		}
	}

	/** Frames pass until the game shows that screen. */
	void waitFor(int mode) throws Exception {
		waitUntil(() -> X.game.mode == mode);
	}

	/** Frames pass until the jumping ball lands. */
	void land() throws Exception {
		waitUntil(() -> X.game.moveX == MainCanvas.INT_NULL);
	}

	/** Frames pass until the balls' animation at game over ends. */
	void settle() throws Exception {
		waitUntil(() -> X.game.showCounter == 0);
	}

	/** From the start to the main menu, with the music on or off. */
	void menu(boolean music) throws Exception {
		waitFor(7);
		play.key(music ? 2 : 1);
	}

	void keys(int... codes) {
		for (int code : codes) {
			play.key(code);
		}
	}

	void touch(String event, int x, int y) throws Exception {
		play.run(event, "" + x * play.view().getWidth() / Defines.WIDTH, "" + y * play.view().getHeight() / Defines.HEIGHT);
	}

	/** Taps the board's cell at column x, row y. */
	void tapCell(int x, int y) throws Exception {
		touch("tap", X.game.LEFT_OFFSET + x * X.game.polickoW + X.game.polickoW / 2, X.game.TOP_OFFSET + y * X.game.polickoH + X.game.polickoH / 2);
	}

	/** The colour drawn at (x, y) of the screen as last drawn. */
	int pixel(int x, int y) {
		return play.screen.getPixel(x * play.screen.getWidth() / Defines.WIDTH, y * play.screen.getHeight() / Defines.HEIGHT) & 0xFFFFFF;
	}

	/** The progress that record store "B" holds. */
	static ByteBuffer savedProgress() throws Exception {
		return ByteBuffer.wrap(RecordStore.openRecordStore("B", false).getRecord(1));
	}

	/** The sound manager's player, or null. */
	static Player player() throws Exception {
		Field players = SoundManager.class.getDeclaredField("iPlayer");
		players.setAccessible(true);
		return ((Player[]) players.get(X.soundManager))[0];
	}

	/** A classic board where the ball at (3, 2) can make the last jump, over (3, 3) to (3, 4). */
	static int[][] lastJump() {
		return board("  ---  ", "  ---  ", "---o---", "---o---", "-------", "  ---  ", "  ---  ");
	}

	/** A board from rows of 'o' (ball), '-' (hole) and ' ' (off the board). */
	static int[][] board(String... rows) {
		int[][] cells = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			cells[i] = new int[rows[i].length()];
			for (int j = 0; j < rows[i].length(); j++) {
				cells[i][j] = " o-".indexOf(rows[i].charAt(j));
			}
		}
		return cells;
	}
}
