// Stand-in for MIDP's RecordEnumeration, of the J2ME-on-Android layer: the ids of a store's
// records, from 1.
package javax.microedition.rms;

import java.util.NoSuchElementException;

public class RecordEnumeration {

	private final int count;
	private int next = 1;

	RecordEnumeration(int count) {
		this.count = count;
	}

	public int numRecords() {
		return count;
	}

	/** Throws when no record is left. */
	public int nextRecordId() {
		if (next > count) {
			throw new NoSuchElementException("no record left");
		}
		return next++;
	}
}
