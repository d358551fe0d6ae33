/*
 * Supplies localized strings from application assets. getString scans a binary table under
 * lang/<locale>/ that holds an int count followed by key and value pairs in modified UTF-8.
 * getHashedString caches its hits, so each key is scanned only once. loadTextResource reads a
 * whole text asset into the shared stringBuffer and replaces it with the result of fromUTF8, which
 * decodes one-, two- and three-byte sequences.
 */
package com.minotra.marblebikini;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

class Texts {

    /**
     * Holds the text of the last loadTextResource call, and every call clears it at the start.
     */
    public StringBuffer stringBuffer = new StringBuffer();
    // cache of loaded texts
    final Hashtable hashedStrings;
    public final String STRING_BIN = "g.csr";

    // ----------------------------------------------------
    // constructor
    // ----------------------------------------------------
    Texts() {
        hashedStrings = new Hashtable();
    }

    /**
     * The char array is sized by the byte count, since each sequence yields at most one char. Lead
     * bytes of 0xE0 and above are all read as three-byte sequences. For example, bytes C3 A9 give
     * (0x03 << 6) | 0x29 = 0xE9.
     */
    String fromUTF8(byte[] bytearr) {

        int len = bytearr.length;
        char[] res = new char[len];

        int i = 0, ch = 0, st = 0;

        while (i < len) {

            ch = bytearr[i] & 0xFF;

            if (ch < '\200') {
                // One byte tagged with 0: 0xxxxxxx
                res[st++] = (char) ch;
            } else if (ch < '\340') {
                // Two bytes tagged with 110: 110x xxxx 10xx xxxx
                ch = ((ch & 0x1F) << 6);
                i++;
                ch = (ch | (bytearr[i] & 0x3F));
                res[st] = (char) ch;
                st++;
            } else {
                // Three bytes tagged with 1110: 1110 xxxx 10xx xxxx 10xx xxxx
                ch = ((ch & 0x0F) << 12);
                i++;
                ch = (ch | ((bytearr[i] & 0x3F) << 6));
                i++;
                ch = (ch | (bytearr[i] & 0x3F));

                // if not Byte Order Mark
                if (ch != 0xFEFF) {
                    res[st] = (char) ch;
                    st++;
                }
            }
            i++;
        }
        return new String(res, 0, st);
    }

    // ----------------------------------------------------
    // Load text resource name
    // ----------------------------------------------------
    final boolean loadTextResource(String name) {

        // Asset paths are relative, so a leading slash is dropped.
        if (name.startsWith("/")) {
            name = name.substring(1);
        }

        boolean loaded = false;
        stringBuffer.setLength(0);
        InputStream is = null;

        try {

            AssetManager asset = MIDlet.DEFAULT_MIDLET.getActivity().getAssets();
            is = asset.open(name);
            InputStreamReader reader = new InputStreamReader(is);
            int c = reader.read();
            while (c != -1) {
                stringBuffer.append((char) c);
                c = reader.read();
            }
            // loaded is true only when the whole asset was read. After a failure, the partial text
            // is still decoded into the buffer.
            loaded = true;
            System.gc();
        } catch (Throwable ex) {
        }
        // Closing the asset stream also releases the reader that wraps it.
        try {
            if (is != null)
                is.close();
        } catch (Throwable th) {
        }

        // The chars read go back to bytes through the default charset and are decoded again by
        // fromUTF8, which also drops a byte order mark.
        String decoded = fromUTF8(stringBuffer.toString().getBytes());
        stringBuffer.setLength(0);
        stringBuffer.append(decoded);
        System.gc();

        return loaded;
    }

    // ----------------------------------------------------
    // Get text from bin file
    // ----------------------------------------------------
    final String getString(String fieldname) {
        InputStream is = null;
        try {
            AssetManager asset = MIDlet.DEFAULT_MIDLET.getActivity().getAssets();
            is = asset.open("lang/" + getLanguageDir() + STRING_BIN);
            DataInputStream s = new DataInputStream(is);
            // The first int is the pair count. Scanning stops at the first matching key, and that
            // key's trimmed value is returned.
            for (int i = s.readInt(); i > 0; i--) {
                String key = s.readUTF();
                String value = s.readUTF();
                if (key.equals(fieldname)) {
                    String result = value.trim();
                    try {
                        is.close();
                    } catch (Throwable th) {
                    }
                    return result;
                }
            }
        } catch (Throwable ex) {
            // Any error yields null, such as a missing asset, a truncated table, or a missing
            // locale property that makes getLanguageDir throw.
            try {
                if (is != null)
                    is.close();
            } catch (Throwable th) {
            }
            return null;
        }

        // is not found
        try {
            if (is != null)
                is.close();
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * A locale starting with de, en, es, fr, it or pt is used whole, so de gives de/ and de-AT
     * gives de-AT/. Any other locale, such as ru, falls back to en/.
     */
    private String getLanguageDir() {
        String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
        boolean bSupported = false;
        bSupported |= strDefaultLanguage.startsWith("de");
        bSupported |= strDefaultLanguage.startsWith("en");
        bSupported |= strDefaultLanguage.startsWith("es");
        bSupported |= strDefaultLanguage.startsWith("fr");
        bSupported |= strDefaultLanguage.startsWith("it");
        bSupported |= strDefaultLanguage.startsWith("pt");
        if (bSupported) {
            return strDefaultLanguage + "/";
        } else {
            return "en/";
        }
    }

    final String getHashedString(String fieldName) {

        String result;
        if (hashedStrings.containsKey(fieldName)) {
            result = (String) hashedStrings.get(fieldName);
        } else {
            // load from bin file
            result = getString(fieldName);
            // A Hashtable holds no null, so a missing key is not cached and stays null.
            if (result != null) {
                hashedStrings.put(fieldName, result);
            }
        }
        return result;
    }
}
