/*
 * Saves and restores game progress in the device record store, keeping one record per store.
 * saveGame(String) deletes the named store, reopens it, serializes fields of X.game into a byte
 * array and adds it as a single record. loadGame(String) reads the first enumerated record back
 * into the same fields, and canLoadGame reports whether a store holds any record. All three share
 * the static rsobj_loadsave handle, each opening and closing it. Writer and reader must keep the
 * same field order: classic record, then MAX_LEVELS arcade scores, then seven progress ints.
 */
package com.minotra.marblebikini;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class State {

    /**
     * Store names for the public methods. The branches compare them by reference, so callers must
     * pass these constants themselves.
     */
    static final String RS_SETTINGS = "A";
    static final String RS_LOADSAVE = "B";
    static final String RS_TMPSAVE = "C";

    public static int INT_NULL = -9999;

    static RecordStore rsobj_settings = null;
    static RecordStore rsobj_loadsave = null;

    /**
     * The layout is MAX_LEVELS plus eight ints; with 10 levels, for example, the record is (1 + 10
     * + 7) * 4 = 72 bytes.
     */
    private void saveGame(DataOutputStream data) throws IOException {

        System.out.println("saveGame(data) - in");
        try {
            // --- save data to byte[]

            // saving classic mode
            data.writeInt(X.game.classicRecord);

            // saving arcade mode
            for (int i = 0; i < X.game.MAX_LEVELS; i++) {
                System.out.println("SAVE ARCADE :" + i);
                data.writeInt(X.game.arcadeScore[i]);
            }

            // saving girls progress
            data.writeInt(X.game.girlsProgress[0]);
            data.writeInt(X.game.girlsProgress[1]);
            data.writeInt(X.game.girlsProgress[2]);
            data.writeInt(X.game.girlsProgress[3]);
            data.writeInt(X.game.girlsProgress[4]);
            data.writeInt(X.game.girlsProgress[5]);
            data.writeInt(X.game.girlsProgress[6]);

        } catch (Exception ex) {
            // The error is only logged, so whatever was written before it is still stored by the
            // caller.
            System.out.println("Error saveGame: " + ex);
        }
        System.out.println("saveGame(data) - out");
    }

    private void saveSettings(DataOutputStream data) throws IOException {

        System.out.println("saveGame(data) - in");
        System.out.println("saveGame(data) - out");
    }

    /**
     * Deleting first leaves exactly one record once this one is added, and that record is the one
     * loadGame reads.
     */
    public void saveGame(String rstoreName) {

        System.out.println("saveGame() - in");

        // firstly deleting savedGame
        deleteSavedGame(rstoreName);

        // now saving saved Game
        try {

            // --- open recordstore
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);

            // --- create the OutputStream with the data for the right recordstore
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(array);

            // --- save data and write to record!

            if (rstoreName == RS_LOADSAVE) {

                saveGame(data);

            } else if (rstoreName == RS_SETTINGS) {

                saveSettings(data);
            }

            // --- save data to recordstore
            rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);

            // --- close recordstore
            rsobj_loadsave.closeRecordStore();

        } catch (Exception ex) {
            System.out.println(ex.toString());
            // A failed save removes the store, so no half-written record is loaded later.
            deleteSavedGame(rstoreName);
        } finally {
            // After the normal close, this second close fails and is ignored; it matters only when
            // an exception skipped the first close.
            if (rsobj_loadsave != null)
                try {
                    rsobj_loadsave.closeRecordStore();
                } catch (Exception ex) {
                }
        }

        System.out.println("saveGame() - out");
    }

    /**
     * Failures, such as a store that does not exist yet, are logged and ignored, so saveGame can
     * call this before the first save.
     */
    public void deleteSavedGame(String rstoreName) {

        System.out.println("deleteSavedGame(boolean) - in");

        try {
            RecordStore.deleteRecordStore(rstoreName);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

        System.out.println("deleteSavedGame(boolean) - out");
    }

    /**
     * Same as the named version, fixed to the progress store.
     */
    public void deleteSavedGame() {

        System.out.println("deleteSavedGame(boolean) - in");

        try {
            RecordStore.deleteRecordStore(RS_LOADSAVE);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

        System.out.println("deleteSavedGame(boolean) - out");
    }

    // ---------------------------------------------------

    private void loadGame(DataInputStream data) throws IOException {

        System.out.println("loadGame(data) - in");
        // A record shorter than expected ends in an EOFException that is only logged; fields read
        // before it keep their new values and the rest keep their old ones.
        try {

            // --- read data

            // reading classic record and arcade scores
            X.game.classicRecord = data.readInt();
            for (int i = 0; i < X.game.MAX_LEVELS; i++) {
                X.game.arcadeScore[i] = data.readInt();
                System.out.println("LOAD DATA : " + i);
            }
            // reading girls progress
            X.game.girlsProgress[0] = data.readInt();
            X.game.girlsProgress[1] = data.readInt();
            X.game.girlsProgress[2] = data.readInt();
            X.game.girlsProgress[3] = data.readInt();
            X.game.girlsProgress[4] = data.readInt();
            X.game.girlsProgress[5] = data.readInt();
            X.game.girlsProgress[6] = data.readInt();

        } catch (Exception ex) {
            System.out.println("error loadGame: " + ex);
        }
        System.out.println("loadGame(data) - out");
    }

    private void loadSettings(DataInputStream data) throws IOException {

        System.out.println("loadGame(data) - in");
        System.out.println("loadGame(data) - out");
    }

    /**
     * Opening with create set to false makes a missing store throw, which leaves X.game unchanged.
     */
    public void loadGame(String rstoreName) {

        System.out.println("loadGame() - in");
        try {

            // --- open recordstore
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);

            // --- get Enumeration to get access to the records
            RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);

            // --- read out the record
            int i = renum.nextRecordId();
            // Takes the first id from an unordered enumeration, which is the only record saveGame
            // leaves.
            byte[] array = rsobj_loadsave.getRecord(i);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(array));

            // --- read the data from the record
            if (rstoreName == RS_LOADSAVE) {

                loadGame(data);

            } else if (rstoreName == RS_SETTINGS) {

                loadSettings(data);
            }

            // --- close recordstore
            rsobj_loadsave.closeRecordStore();

        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            if (rsobj_loadsave != null)
                try {
                    rsobj_loadsave.closeRecordStore();
                } catch (Exception ex) {
                }
        }
        System.out.println("loadGame() - out");
    }

    /**
     * True only when the store opens and holds at least one record; any error, including a missing
     * store, gives false.
     */
    public static boolean canLoadGame(String rstoreName) {

        System.out.println("canLoadGame() - in");

        boolean RetVal = true;
        try {
            // --- open recordstore
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);

            // --- check if this recordstore has records, and save it to RetVal
            RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
            int iRecNumData = renum.numRecords();

            if (iRecNumData > 0)
                RetVal = true;
            else
                RetVal = false;

            // --- close recordstore
            rsobj_loadsave.closeRecordStore();

            rsobj_loadsave = null;
            System.gc();

        } catch (Exception ex) {
            RetVal = false;
        }

        // The handle is still set here only when an exception came after opening, and the store is
        // then closed here.
        if (rsobj_loadsave != null)
            try {
                rsobj_loadsave.closeRecordStore();
            } catch (Exception ex) {
            }
        rsobj_loadsave = null;
        System.gc();

        System.out.println("canLoadGame() - out");
        return RetVal;
    }

}
