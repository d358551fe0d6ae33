// Stand-in for MMAPI's Manager, of the J2ME-on-Android layer: makes Players of the app's assets.
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class Manager {

	/** Opens the asset at that path, so a missing one throws. */
	public static Player createPlayer(String locator) throws IOException {
		String name = locator.startsWith("/") ? locator.substring(1) : locator;
		MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(name).close();
		return new Player(name);
	}
}
