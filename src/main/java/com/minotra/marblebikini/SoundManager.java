/*
 * Plays one sound at a time through a single Player slot (channel 0), choosing the file by sound
 * id from a playlist that LoadPlayList registers. Play builds a Player for a new id, or rewinds
 * the existing one when the same id repeats, then applies the channel volume and starts it. Stop
 * closes the Player and clears the last-played id, so the next Play builds a fresh one. The
 * sound-on switch, the channel volume and X.game.music all gate Play. Play does nothing until
 * LoadPlayList has run.
 */
package com.minotra.marblebikini;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {

    public static final byte KSfxFlgPlayIn2ndChannel = 0x01;
    public static final byte KSfxFlgPlayIn3rdChannel = 0x02;
    public static final byte KSfxFlgResumeAfterInterrupt = 0x04;

    public static final byte KSTMIDI = 0;
    public static final byte KSTWAV = 1;

    public static final int KDefVolume = 100;
    private boolean iIsSoundOn = true;
    private int[] iVolume;
    private boolean iIsInitialized;

    private String[] iSfxNameList;
    private byte[] iSfxFlagList;
    private byte[] iSfxTypeList;
    private Player[] iPlayer;
    /**
     * Sound id last started on each channel, or -1 when there is none; Play compares against it to
     * choose between rewinding and rebuilding the Player.
     */
    private int[] iLastPlayed;
    private static final int iChannelCnt = 1;

    /**
     * The arrays are sized by iChannelCnt, so there is exactly one channel; it starts at full
     * volume with no sound recorded.
     */
    public SoundManager(int aChannelCnt) {
        iVolume = new int[iChannelCnt];
        iPlayer = new Player[iChannelCnt];
        iLastPlayed = new int[iChannelCnt];
        int index = iChannelCnt;
        while (index-- != 0) {
            iVolume[index] = KDefVolume;
            iLastPlayed[index] = -1;
        }
    }

    /**
     * Creates and realizes a Player from the file name. On any failure it closes the Player if one
     * exists and returns null, which Play reports as false.
     */
    private Player InitializePlayer(Player aPlayer, String aFileName, int aType) {
        try {
            aPlayer = Manager.createPlayer(aFileName);
            aPlayer.realize();
        } catch (Throwable t) {
            if (aPlayer != null) {
                aPlayer.close();
            }
            aPlayer = null;
        }
        return aPlayer;
    }

    private boolean InitializeSfx(int aSfxId, String aFileName, int aType) {
        iSfxNameList[aSfxId] = aFileName;
        iSfxTypeList[aSfxId] = (byte) aType;
        return true;
    }

    /**
     * Only channel 0 is checked; if the released id is the one last played, its Player is stopped
     * and closed.
     */
    private void ReleaseSfx(int aSfxId) {
        int channel = 0;
        if (iLastPlayed[channel] == aSfxId) {
            iLastPlayed[channel] = -1;
            Stop(channel);
        }
    }

    public void Release() {
        if (iIsInitialized) {
            int index = 0;
            while (index < iSfxFlagList.length) {
                ReleaseSfx(index);
                index++;
            }
            iSfxFlagList = null;
            iIsInitialized = false;
        }
    }

    /**
     * Releases the old playlist before keeping the three new arrays, which are all indexed by the
     * same sound id.
     */
    public boolean LoadPlayList(String[] aFileNames, byte[] aTypes, byte[] aFlags) {
        Release();
        iSfxFlagList = aFlags;
        iSfxNameList = aFileNames;
        iSfxTypeList = aTypes;
        iIsInitialized = true;
        return true;
    }

    /**
     * Returns false when no playlist is loaded; otherwise a sound that is playing is stopped
     * before its entry is replaced.
     */
    public boolean ChangeSfxInPlayList(int aSfxId, String aFileName, byte aType, byte aFlags) {
        boolean changed = false;
        if (iIsInitialized) {
            ReleaseSfx(aSfxId);
            iSfxFlagList[aSfxId] = aFlags;
            changed = InitializeSfx(aSfxId, aFileName, aType);
        }
        return changed;
    }

    /**
     * Returns true whenever nothing failed, including every case where sound is suppressed; it
     * returns false only when the Player could not be created or started.
     */
    public boolean Play(int aSfxId, int aRepeat) {
        if (X.game.music == false) {
            return true;
        }

        int channel = 0;

        if (!iIsSoundOn || !iIsInitialized) {
            return true;
        }
        if (iVolume[channel] == 0) {
            return true;
        }

        // A different id needs a new Player. The same id reuses the realized Player after stopping
        // it and moving its media time, and any error there is ignored.
        if (iLastPlayed[channel] != aSfxId) {
            Stop(channel);
            iPlayer[channel] = InitializePlayer(iPlayer[channel], iSfxNameList[aSfxId], iSfxTypeList[aSfxId]);
        } else {
            try {
                iPlayer[channel].stop();
                iPlayer[channel].setMediaTime(-1);
            } catch (Throwable th) {
            }
        }
        if (iPlayer[channel] == null) {
            return false;
        }
        iPlayer[channel].setLoopCount(aRepeat);
        try {
            iPlayer[channel].prefetch();
            VolumeControl volCtrl = (VolumeControl) iPlayer[channel].getControl("VolumeControl");
            if (volCtrl != null) {
                volCtrl.setLevel(iVolume[channel]);
            }
            iPlayer[channel].start();
            iLastPlayed[channel] = aSfxId;
            return true;
        } catch (Throwable th) {
            // Forgetting the id makes the next Play with it build a fresh Player instead of
            // rewinding this one.
            iLastPlayed[channel] = -1;
            return false;
        }
    }

    public void Stop() {
        int index = 0;
        while (index < iChannelCnt) {
            Stop(index);
            index++;
        }
    }

    /**
     * Stops only a realized or started Player, then closes and drops it in every case; errors from
     * stop are swallowed so the close still runs.
     */
    public void Stop(int aChannelId) {
        if (iPlayer[aChannelId] != null) {
            try {
                int state = iPlayer[aChannelId].getState();
                if (state == Player.REALIZED || state == Player.STARTED) {
                    iPlayer[aChannelId].stop();
                }
            } catch (Throwable th) {
            }
            iPlayer[aChannelId].close();
            iPlayer[aChannelId] = null;
            iLastPlayed[aChannelId] = -1;
        }
    }

    public void SetSoundOn(boolean aOn) {
        iIsSoundOn = aOn;
        if (!aOn) {
            Stop();
        }
    }

    public boolean IsSoundOn() {
        return iIsSoundOn;
    }

    /**
     * Clamps the level to 0..100, so 150 becomes 100 and -5 becomes 0. A running sound gets the
     * new level at once, except that level 0 stops it.
     */
    public void SetVolume(int aChannelId, int aLevel) {
        int level = aLevel;
        if (level < 0) {
            level = 0;
        } else if (level > 100) {
            level = 100;
        }
        iVolume[aChannelId] = level;
        Player player = iPlayer[aChannelId];
        if (player != null && player.getState() == Player.STARTED) {
            if (level != 0) {
                VolumeControl volCtrl = (VolumeControl) player.getControl("VolumeControl");
                if (volCtrl != null) {
                    volCtrl.setLevel(iVolume[aChannelId]);
                }
            } else {
                Stop(aChannelId);
            }
        }
    }

    public int GetVolume(int aChannel) {
        return iVolume[aChannel];
    }
}
