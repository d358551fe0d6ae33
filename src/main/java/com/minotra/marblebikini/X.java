/*
 * Entry point of the MIDlet. The constructor registers the supported screen sizes, stores itself
 * in singleton and builds the shared SoundManager with a three-entry playlist. startApp creates
 * the MainCanvas once and afterwards only resumes it. The other classes read the static game and
 * soundManager fields.
 */
package com.minotra.marblebikini;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//---------------------------------------------------------------------------
// Main
//---------------------------------------------------------------------------
public class X extends MIDlet{
	static X singleton;
	static MainCanvas game = null;

	public X() {
		InlogicMidletActivity.addSupportedResolution(240, 320);
		InlogicMidletActivity.addSupportedResolution(240, 400);
		InlogicMidletActivity.addSupportedResolution(360, 640);
		InlogicMidletActivity.addSupportedResolution(480, 800);
		singleton = this;

		// Sound Manager init;
		soundManager = new SoundManager(1);
		soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_TYPES, GAME_SOUND_FLAGS);
	}
	//---------------------------------------------------------------------------
	public void startApp() {
		// The first start builds the canvas; later starts, after a pause, only call showNotify on
		// it.
		if(game == null){
			game = new MainCanvas();
		} else {
			game.showNotify();
		}
		Display.getDisplay(singleton).setCurrent(game);
	}
	//---------------------------------------------------------------------------
	public void pauseApp() {
		// Relies on startApp having run first, since game is null before then.
		game.hideNotify();
	}
	//---------------------------------------------------------------------------
	public void destroyApp(boolean unconditional)
	{
 	}
	//---------------------------------------------------------------------------
	static void quitApp() {
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}
	//---------------------------------------------------------------------------


	public static final int SND_MENU = 0;
	public static final int SND_END		= 1;
	public static final int SND_BOARD		= 2;

	public static SoundManager soundManager = null;
	/**
	 * Static arrays are initialized before the constructor runs, so LoadPlayList receives filled
	 * arrays.
	 */
	private static final String[] GAME_SOUND_FILES =
	{
		"/m.mid",
		"/w.mid",
		"/d.wav"
	};
	private static final byte[] GAME_SOUND_TYPES =
	{
		SoundManager.KSTMIDI,
		SoundManager.KSTMIDI,
		SoundManager.KSTWAV
	};
	private static final byte[] GAME_SOUND_FLAGS =
	{
		0,
		SoundManager.KSfxFlgPlayIn2ndChannel,
		SoundManager.KSfxFlgPlayIn3rdChannel,
	};

}
