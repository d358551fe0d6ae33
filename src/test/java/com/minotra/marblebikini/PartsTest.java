/*
 * Checks the parts the game rests on, each against its own contract rather than through play.
 * These are the progress record's byte layout and short reads, the sound manager's players and
 * volume, text lookup, CFont2's wrapping and BmpFont's measured width.
 */
package com.minotra.marblebikini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The parts that the game rests on: progress records, sounds, texts and fonts. */
public class PartsTest extends GameDriver {

	@Test
	public void stateKeepsItsRecordLayoutAndReadsAShortRecordAsFarAsItGoes() throws Exception {
		X.game.classicRecord = 3;
		X.game.arcadeScore[34] = 5;
		X.game.girlsProgress[6] = 4;
		X.game.state.saveGame("B");
		ByteBuffer record = savedProgress();
		// The record holds 43 big-endian ints: classicRecord at 0, arcadeScore[i] at 4 * (1 + i)
		// and girlsProgress[i] at 4 * (36 + i). So arcadeScore[34] lands at byte 140 and
		// girlsProgress[6] at byte 168.
		assertEquals(4 * (35 + 8), record.capacity());
		assertEquals(3, record.getInt(0));
		assertEquals(5, record.getInt(4 * 35));
		assertEquals(4, record.getInt(4 * 42));
		RecordStore.deleteRecordStore("B");
		assertFalse(State.canLoadGame("B"));
		RecordStore.openRecordStore("B", true).addRecord(new byte[] {0, 0, 0, 6, 0, 0, 0, 7}, 0, 8);
		// An 8-byte record sets only the first two ints; arcadeScore[1] keeps INT_NULL and
		// girlsProgress[6] keeps its value in memory.
		X.game.state.loadGame("B");
		assertEquals(6, X.game.classicRecord);
		assertEquals(7, X.game.arcadeScore[0]);
		assertEquals(MainCanvas.INT_NULL, X.game.arcadeScore[1]);
		assertEquals(4, X.game.girlsProgress[6]);
	}

	@Test
	public void soundManagerReplaysTheSameSoundAndClampsTheVolume() throws Exception {
		X.game.music = true;
		X.soundManager.Play(2, 1);
		Player click = player();
		X.soundManager.Play(2, 1);
		assertSame(click, player());
		assertEquals(Player.STARTED, click.getState());
		X.soundManager.Play(0, -1);
		// Starting the looped music closes the click's player; state 0 is Player.CLOSED.
		assertEquals(0, click.getState());
		assertEquals("m.mid", player().getName());
		X.soundManager.SetVolume(0, 40);
		assertEquals(40, ((VolumeControl) player().getControl("VolumeControl")).getLevel());
		X.soundManager.SetVolume(0, 150);
		// Volumes are clamped to 0..100, and at 0 the player is released.
		assertEquals(100, X.soundManager.GetVolume(0));
		X.soundManager.SetVolume(0, -5);
		assertEquals(0, X.soundManager.GetVolume(0));
		assertNull(player());
		X.soundManager.SetVolume(0, 100);
		X.soundManager.ChangeSfxInPlayList(2, "/missing.wav", SoundManager.KSTWAV, (byte) 0);
		try {
			// A sound whose file is missing makes Play answer false; the finally block restores
			// the sound for later tests.
			assertFalse(X.soundManager.Play(2, 1));
		} finally {
			X.soundManager.ChangeSfxInPlayList(2, "/d.wav", SoundManager.KSTWAV, SoundManager.KSfxFlgPlayIn3rdChannel);
		}
	}

	@Test
	@Config(qualifiers = "ja")
	public void textsFallBackToEnglishAndAnswerNullForAMissingKey() {
		// A language with no texts of its own gets the English ones, and an unknown key gives null
		// from both lookups.
		assertEquals("New game", X.game.texts.getString("NEW_GAME"));
		assertNull(X.game.texts.getString("NO_SUCH_KEY"));
		assertNull(X.game.texts.getHashedString("NO_SUCH_KEY"));
	}

	@Test
	public void cfont2WrapsByWordsAndBreaksAtBars() {
		CFont2 text = new CFont2();
		text.setFont(MainCanvas.fontSN);
		int width = MainCanvas.fontSN.stringWidth("jump over a ball");
		// The width fits "jump over a ball" exactly, so "into" starts a new line. Each '|' ends a
		// line, and the trailing '|' adds no empty line.
		assertEquals(Arrays.asList("jump over a ball", "into the hole", "then"), text.preprocessText("jump over a ball into the hole|then|", width));
		width = MainCanvas.fontSN.stringWidth("a b");
		assertEquals(Arrays.asList("a", "extraordinarily", "b"), text.preprocessText("a extraordinarily b", width));
	}

	@Test
	public void bmpFontMeasuresWhatItDraws() throws Exception {
		menu(false);
		play.frames(1);
		String label = X.game.menuItems[0];
		int width = X.game.bmpFont.GetTextWidth(label);
		int left = Integer.MAX_VALUE;
		int right = 0;
		// the first menu button's text rows, on a 240x400 screen
		for (int y = 92; y < 107; y++) {
			for (int x = 30; x < 210; x++) {
				// A pixel counts as text when each of its channels is at least 0xC0; left and
				// right bound the label's light pixels.
				if ((pixel(x, y) & 0xC0C0C0) == 0xC0C0C0) {
					left = Math.min(left, x);
					right = Math.max(right, x + 1);
				}
			}
		}
		// The span must match GetTextWidth within 3 pixels and be centred: left + right near 240
		// puts its middle at x = 120.
		assertTrue(left + ".." + right + " for " + width, Math.abs(right - left - width) <= 3 && Math.abs(left + right - 240) <= 3);
		// A character that the strip lacks adds no width.
		assertEquals(X.game.bmpFont.GetTextWidth("N"), X.game.bmpFont.GetTextWidth("N\u4e00"));
	}
}
