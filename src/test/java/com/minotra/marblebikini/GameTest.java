/*
 * Plays the game as a user would, through key codes, taps and frames sent by Play, from a fresh
 * launch in each test. It then checks the screen mode, MainCanvas's fields, the sound manager's
 * player, the vibrator and drawn pixels. Key codes are Android's: 19 and 20 are the D-pad's up and
 * down, 21 and 22 its left and right, and 23 its centre.
 */
package com.minotra.marblebikini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;

import javax.microedition.media.Player;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** One test for each thing the game does, driven as a player would. */
public class GameTest extends GameDriver {

	/**
	 * The length in milliseconds of the vibration that Robolectric's Vibrator shadow recorded
	 * last.
	 */
	private long vibrated() {
		return shadowOf((Vibrator) play.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void startShowsLogoThenSplashThenSoundPrompt() throws Exception {
		assertEquals(5, X.game.mode);
		play.frames(1);
		assertEquals(0x6FA8FF, pixel(120, 200));
		long start = System.currentTimeMillis();
		waitFor(4);
		waitFor(7);
		// Reaching mode 7 takes at least 100 frames of 35 ms; each waitFor allows up to 300
		// frames.
		assertTrue(System.currentTimeMillis() - start >= 100 * 35);
	}

	@Test
	public void soundPromptSetsMusic() throws Exception {
		menu(true);
		assertEquals(1, X.game.mode);
		assertEquals("m.mid", player().getName());
		assertEquals(Player.STARTED, player().getState());
		assertEquals(-1, player().getLoopCount());
		play.run("restart");
		// The restart relaunches with the statics reset, so the prompt shows again; answering with
		// key 1 starts no player.
		menu(false);
		assertEquals(1, X.game.mode);
		assertNull(player());
	}

	@Test
	public void mainMenuMovesWithWrapAndEnters() throws Exception {
		menu(false);
		keys(19);
		assertEquals(4, X.game.menuSelected);
		keys(20, 15);
		assertEquals(1, X.game.menuSelected);
		// Buttons stand 50 pixels apart from y = 100. A first tap only selects a button; tapping
		// the selected button enters it.
		touch("tap", 120, 100 + 50 * 2);
		assertEquals(2, X.game.menuSelected);
		assertEquals(1, X.game.mode);
		touch("tap", 120, 100 + 50 * 2);
		assertEquals(8, X.game.mode);
		keys(1, 19, 19, 23);
		assertEquals(2, X.game.mode);
	}

	@Test
	public void optionsToggleVibrationAndMusic() throws Exception {
		menu(false);
		keys(20, 23);
		assertEquals(3, X.game.mode);
		keys(23);
		assertEquals("Vibration OFF", X.game.optionItems[0]);
		// Turning vibration off gives no vibration; turning it back on vibrates for 50 ms.
		assertEquals(0, vibrated());
		keys(23);
		assertEquals("Vibration ON", X.game.optionItems[0]);
		assertEquals(50, vibrated());
		keys(20, 12);
		assertEquals("Music ON", X.game.optionItems[1]);
		assertEquals("m.mid", player().getName());
		keys(23);
		assertEquals("Music OFF", X.game.optionItems[1]);
		assertNull(player());
		keys(1);
		assertEquals(1, X.game.mode);
	}

	@Test
	public void helpScrollsWithinLimits() throws Exception {
		menu(false);
		keys(20, 20, 23);
		assertEquals(8, X.game.mode);
		for (Object line : MainCanvas.vecInstructions) {
			assertTrue(line + " too wide", MainCanvas.fontSN.stringWidth((String) line) <= X.game.cFontW);
		}
		keys(19);
		play.frames(5);
		assertEquals(0, X.game.tableMove);
		keys(20);
		play.frames(5);
		// The down key scrolls the help up, which makes tableMove negative; a press at y = 50
		// moves it back toward 0.
		assertTrue(X.game.tableMove < 0);
		int moved = X.game.tableMove;
		touch("press", 120, 50);
		play.frames(5);
		assertTrue(X.game.tableMove > moved);
		waitUntil(() -> X.game.tableMove == 0);
		touch("press", 120, 100);
		touch("drag", 120, 50);
		// A drag follows the finger exactly: 50 pixels up gives -50.
		assertEquals(-50, X.game.tableMove);
		touch("drag", 120, 20);
		touch("release", 120, 20);
		play.frames(20);
		int lineH = MainCanvas.fontSN.getHeight() + X.game.cFont2.iLineSpacing;
		// The last line's bottom is the text top, plus the scroll, plus one line height per line,
		// less the spacing that follows no line.
		int lastLineBottom = X.game.instrY + X.game.tableMove + MainCanvas.vecInstructions.size() * lineH - X.game.cFont2.iLineSpacing;
		int frameBottom = Defines.HEIGHT - X.game.fnButton.getHeight() - X.game.ITEM_OFFSET - X.game.sprTable.getHeight() / 2;
		assertTrue(lastLineBottom <= frameBottom);
		// After the release the scroll settles so that the last line ends inside the frame, but
		// less than two lines above its bottom.
		assertTrue(lastLineBottom > frameBottom - 2 * lineH);
		keys(1);
		assertEquals(1, X.game.mode);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void helpThatFitsStaysStill() throws Exception {
		menu(false);
		keys(20, 20, 23);
		keys(20);
		touch("press", 240, 600);
		play.frames(5);
		// On a 480x800 screen the whole help fits, so neither the down key nor a press scrolls it.
		assertEquals(0, X.game.tableMove);
	}

	@Test
	public void classicGameJumpsBallsAndRestarts() throws Exception {
		menu(true);
		keys(23, 23);
		assertEquals(0, X.game.mode);
		assertEquals(32, X.game.getBallCount());
		// These keys pick the ball at (3, 1) and drop it on (3, 3); both cells it leaves are holes
		// while it flies.
		keys(19, 19, 23, 20, 20, 23);
		assertEquals(2, MainCanvas.plocha[1][3]);
		assertEquals(2, MainCanvas.plocha[2][3]);
		assertEquals("d.wav", player().getName());
		land();
		assertEquals(1, MainCanvas.plocha[3][3]);
		assertEquals(50, vibrated());
		tapCell(3, 4);
		tapCell(3, 2);
		assertEquals(2, MainCanvas.plocha[4][3]);
		assertEquals(2, MainCanvas.plocha[3][3]);
		land();
		assertEquals(1, MainCanvas.plocha[2][3]);
		assertEquals(30, X.game.getBallCount());
		// Keys 2 then 1 return to the same board. Key 2 alone reaches mode 12, where key 2 again
		// starts a full board of 32 balls.
		keys(2, 1);
		assertEquals(0, X.game.mode);
		assertEquals(30, X.game.getBallCount());
		keys(2);
		assertEquals(12, X.game.mode);
		keys(2);
		assertEquals(0, X.game.mode);
		assertEquals(32, X.game.getBallCount());
		X.game.setPlocha(board("  oo-  ", "  ---  ", "-------", "--oo---", "--o----", "  ---  ", "  ---  "));
		tapCell(2, 3);
		tapCell(2, 5);
		// Tapping the hole at (4, 3) during the flight starts no second jump: five balls become
		// four.
		tapCell(4, 3);
		land();
		assertEquals(1, MainCanvas.plocha[5][2]);
		assertEquals(4, X.game.getBallCount());
		X.game.setPlocha(board("  ---  ", "  -o-  ", "---o---", "-------", "-------", "  ---  ", "  ---  "));
		tapCell(3, 1);
		tapCell(3, 3);
		// Leaving mid-flight with key 1 brings the menu music back, and the next classic game
		// starts full.
		keys(1);
		assertEquals(1, X.game.mode);
		assertEquals("m.mid", player().getName());
		keys(23, 23);
		play.frames(10);
		assertEquals(32, X.game.getBallCount());
	}

	@Test
	public void gameOverKeepsAndSavesTheLowestRecord() throws Exception {
		menu(true);
		keys(23, 23);
		int[][] end = lastJump();
		X.game.setPlocha(end);
		// The same key path picks (3, 2) and drops it on (3, 4), leaving one ball, so mode 9
		// follows and the record becomes 1.
		keys(19, 23, 20, 20, 23);
		waitFor(9);
		assertEquals(1, X.game.classicRecord);
		settle();
		play.frames(1);
		assertEquals("w.mid", player().getName());
		keys(2);
		assertEquals(0, X.game.mode);
		assertEquals(32, X.game.getBallCount());
		end[2][0] = 1;
		X.game.setPlocha(end);
		keys(19, 23, 20, 20, 23);
		waitFor(9);
		assertEquals(2, X.game.getBallCount());
		// A two-ball finish keeps the lower record of 1, and the record store's first int holds
		// that value.
		assertEquals(1, X.game.classicRecord);
		assertEquals(1, savedProgress().getInt(0));
	}

	@Test
	public void arcadeLevelUnlocksTheNextAndRevealsThePicture() throws Exception {
		menu(false);
		keys(23, 20, 23);
		assertEquals(11, X.game.mode);
		// Confirming after key 22 stays in mode 11; confirming after key 21 starts level 0.
		keys(22, 23);
		assertEquals(11, X.game.mode);
		keys(21, 23);
		assertEquals(0, X.game.mode);
		tapCell(1, 3);
		tapCell(3, 3);
		land();
		tapCell(3, 2);
		tapCell(3, 4);
		land();
		tapCell(3, 4);
		tapCell(3, 6);
		waitFor(9);
		assertEquals(1, X.game.arcadeScore[0]);
		assertEquals(0, X.game.arcadeScore[1]);
		// A one-ball finish scores level 0, opens level 1 at score 0 and raises picture 0's
		// progress to 1.
		assertEquals(1, X.game.girlsProgress[0]);
		settle();
		keys(2);
		assertEquals(15, X.game.mode);
		// Once blackMap's top-left cell clears, the top of the picture shows while the bottom
		// stays black.
		waitUntil(() -> MainCanvas.blackMap[0][0] == 0);
		assertEquals(0x5B2C83, pixel(5, 5));
		assertEquals(0, pixel(5, 395));
		keys(2);
		assertEquals(0, X.game.mode);
		assertEquals(1, X.game.level);
		assertArrayEquals(MainCanvas.arcadeLevel[1], MainCanvas.plocha);
	}

	@Test
	public void galleryBrowsesLockedAndPartlyEarnedPictures() throws Exception {
		menu(false);
		X.game.girlsProgress[1] = 2;
		X.game.state.saveGame("B");
		keys(20, 20, 20, 23);
		assertEquals(14, X.game.mode);
		play.frames(2);
		// With no progress, picture 0's image is the same object as fnButton.
		assertTrue(X.game.imgGirl == X.game.fnButton);
		keys(22);
		play.frames(2);
		assertEquals(1, X.game.girlSelected);
		assertEquals(0x1E7B3A, pixel(5, 100));
		// With progress 2, picture 1 shows at y = 100 and y = 300 stays black.
		assertEquals(0, pixel(5, 300));
		touch("tap", 50, 200);
		assertEquals(0, X.game.girlSelected);
		keys(1);
		assertEquals(1, X.game.mode);
	}

	@Test
	public void quitSavesAndCloses() throws Exception {
		menu(false);
		keys(19, 23);
		// Up from the first item wraps to the last item, which opens mode 13; key 1 backs out of
		// it and key 2 confirms.
		assertEquals(13, X.game.mode);
		keys(1);
		assertEquals(1, X.game.mode);
		keys(23);
		X.game.classicRecord = 9;
		keys(2);
		assertTrue(play.activity.isFinishing());
		assertEquals(9, savedProgress().getInt(0));
	}

	@Test
	public void progressComesBackAfterARestart() throws Exception {
		menu(false);
		X.game.classicRecord = 7;
		X.game.arcadeScore[3] = 2;
		X.game.girlsProgress[0] = 4;
		// Quitting saves the values set in memory and a restart loads them; a second launch and
		// quit keeps them.
		keys(19, 23, 2);
		play.run("restart");
		assertEquals(7, X.game.classicRecord);
		menu(false);
		keys(19, 23, 2);
		play.run("restart");
		assertEquals(7, X.game.classicRecord);
		assertEquals(2, X.game.arcadeScore[3]);
		assertEquals(4, X.game.girlsProgress[0]);
	}

	@Test
	@Config(qualifiers = "de")
	public void deviceLanguagePicksTheTexts() throws Exception {
		assertEquals("Neues Spiel", X.game.menuItems[0]);
		assertEquals("Vibration AN", X.game.optionItems[0]);
	}

	@Test
	public void pauseStopsMusicAndResumeReplaysItOnMenus() throws Exception {
		menu(true);
		play.controller.pause();
		assertNull(player());
		play.controller.resume();
		assertEquals("m.mid", player().getName());
		assertEquals(Player.STARTED, player().getState());
	}

	@Test
	public void landscapeShowsTheWarningAndTurningBackShowsTheGame() throws Exception {
		menu(false);
		keys(20);
		play.frames(1);
		Bitmap menu = play.screen;
		turnAndBack();
		// After turning back, the menu is drawn exactly as before the turn.
		assertTrue(menu.sameAs(play.screen));
		keys(20);
		assertEquals(2, X.game.menuSelected);
		touch("tap", 120, 100 + 50 * 3);
		assertEquals(3, X.game.menuSelected);
		// Starts a classic game and presses down and confirm before turning. After the turn the
		// board is full and taps still jump.
		keys(19, 19, 19, 23, 23, 20, 23);
		turnAndBack();
		assertEquals(0, X.game.mode);
		assertEquals(32, X.game.getBallCount());
		tapCell(3, 1);
		tapCell(3, 3);
		assertEquals(2, MainCanvas.plocha[2][3]);
	}

	/** Turns to landscape, where the warning shows, and back to portrait. */
	private void turnAndBack() throws Exception {
		play.run("turn");
		play.frames(1);
		assertTrue(Defines.WIDTH > Defines.HEIGHT);
		// In landscape the warning's colour shows 42 pixels above the centre.
		assertEquals(0xB02020, pixel(Defines.WIDTH / 2, Defines.HEIGHT / 2 - 42));
		play.run("turn");
		play.frames(1);
	}
}
