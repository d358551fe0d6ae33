// Stand-in for MIDP's RecordStore, of the J2ME-on-Android layer: one file per store in the
// activity's files directory, so that it outlives the app's process. Records are numbered from 1.
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class RecordStore {

	private final File file;
	private final Vector records = new Vector();

	private RecordStore(File file) throws IOException {
		this.file = file;
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			while (true) {
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				records.addElement(record);
			}
		} catch (EOFException end) {
		} finally {
			in.close();
		}
	}

	private static File file(String name) {
		return new File(MIDlet.DEFAULT_MIDLET.getActivity().getFilesDir(), "rms_" + name);
	}

	/** A missing store is made when create is true, else it throws. */
	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		File file = file(name);
		if (!file.exists()) {
			if (!create) {
				throw new FileNotFoundException("no record store " + name);
			}
			file.createNewFile();
		}
		return new RecordStore(file);
	}

	public static void deleteRecordStore(String name) throws IOException {
		if (!file(name).delete()) {
			throw new FileNotFoundException("no record store " + name);
		}
	}

	public int addRecord(byte[] data, int offset, int length) throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true));
		try {
			out.writeInt(length);
			out.write(data, offset, length);
		} finally {
			out.close();
		}
		byte[] record = new byte[length];
		System.arraycopy(data, offset, record, 0, length);
		records.addElement(record);
		return records.size();
	}

	public byte[] getRecord(int recordId) {
		return (byte[]) ((byte[]) records.elementAt(recordId - 1)).clone();
	}

	/** Records are written as they are added, so there is nothing left to do. */
	public void closeRecordStore() {
	}

	/** Enumerates every record in id order; this stand-in takes no filter nor comparator. */
	public RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) {
		return new RecordEnumeration(records.size());
	}
}
