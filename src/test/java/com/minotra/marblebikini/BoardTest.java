/*
 * Calls MainCanvas's board rules directly instead of going through input. It checks checkTurn and
 * gameOver on boards built with board(), drives check() through the selector fields, and checks
 * the arcade progress in arcadeScore and girlsProgress after a finish.
 */
package com.minotra.marblebikini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board's rules: which balls may jump, the selections, and the arcade's unlocking. */
public class BoardTest extends GameDriver {

	/**
	 * Puts the selector on column x, row y and runs check(). Cells are plocha[row][column], so
	 * select(3, 0) acts on plocha[0][3].
	 */
	private static void select(int x, int y) {
		X.game.SELECTOR_X = x;
		X.game.SELECTOR_Y = y;
		X.game.check();
	}

	@Test
	public void checkTurnStaysOnTheBoardAndGameOverFindsNoJump() {
		X.game.setPlocha(board("   o   ", "   o   ", "   -   ", "oo---oo", "   -   ", "   o   ", "   o   "));
		// Only the outer ball of each pair can jump: (0, 3) jumps over (1, 3) into the hole at (2,
		// 3), while (1, 3) would leave the board.
		assertTrue(X.game.checkTurn(0, 3));
		assertFalse(X.game.checkTurn(1, 3));
		assertFalse(X.game.checkTurn(5, 3));
		assertTrue(X.game.checkTurn(6, 3));
		assertTrue(X.game.checkTurn(3, 0));
		assertFalse(X.game.checkTurn(3, 1));
		assertFalse(X.game.checkTurn(3, 5));
		assertTrue(X.game.checkTurn(3, 6));
		assertFalse(X.game.gameOver());
		// No ball has a ball beside it with a hole beyond, so gameOver is true.
		X.game.setPlocha(board("       ", "       ", "       ", "oo    o", "      o", "       ", "   o   "));
		assertTrue(X.game.gameOver());
	}

	@Test
	public void checkPicksMovesDropsJumpsAndRefusesIllegalJumps() throws Exception {
		X.game.enterGameTypeItem(0);
		select(3, 1);
		assertEquals(3, X.game.POM_X);
		assertEquals(1, X.game.POM_Y);
		select(2, 2);
		assertEquals(2, X.game.POM_X);
		assertEquals(3, X.game.hideX);
		// Selecting the picked ball again drops the pick.
		select(2, 2);
		assertEquals(MainCanvas.INT_NULL, X.game.POM_X);
		MainCanvas.plocha[2][3] = 2;
		select(3, 1);
		select(3, 3);
		// From (3, 1), neither the jump to (3, 3) over the new hole nor the step to (3, 2) is
		// taken, so the pick stays and no ball flies.
		select(3, 2);
		assertEquals(1, X.game.POM_Y);
		assertEquals(MainCanvas.INT_NULL, X.game.moveX);
		assertEquals(31, X.game.getBallCount());
		select(3, 0);
		select(3, 2);
		// The start cell and the jumped cell are both holes while the ball flies; (3, 2) fills
		// only once it lands.
		assertEquals(2, MainCanvas.plocha[0][3]);
		assertEquals(2, MainCanvas.plocha[1][3]);
		land();
		assertEquals(1, MainCanvas.plocha[2][3]);
		assertEquals(30, X.game.getBallCount());
	}

	private void finish(int level, int[][] end) throws Exception {
		X.game.loadArcadeLevel(level);
		X.game.setPlocha(end);
		select(3, 2);
		select(3, 4);
		waitFor(9);
	}

	@Test
	public void onlyTheFirstOneBallFinishOfALevelRaisesThePicture() throws Exception {
		int[][] end = lastJump();
		finish(0, end);
		assertEquals(1, X.game.girlsProgress[0]);
		assertEquals(0, X.game.arcadeScore[1]);
		finish(0, end);
		assertEquals(1, X.game.girlsProgress[0]);
		// A second ball at (0, 2) makes a two-ball finish. It scores level 1 but leaves level 2 at
		// INT_NULL and raises no picture.
		end[2][0] = 1;
		finish(1, end);
		assertEquals(2, X.game.arcadeScore[1]);
		assertEquals(MainCanvas.INT_NULL, X.game.arcadeScore[2]);
		assertEquals(1, X.game.girlsProgress[0]);
		settle();
		keys(2);
		assertEquals(0, X.game.mode);
		assertArrayEquals(MainCanvas.arcadeLevel[1], MainCanvas.plocha);
		X.game.arcadeScore[34] = 0;
		X.game.girlsProgress[6] = 4;
		end[2][0] = 2;
		finish(34, end);
		assertEquals(5, X.game.girlsProgress[6]);
		finish(34, end);
		assertEquals(5, X.game.girlsProgress[6]);
	}
}
