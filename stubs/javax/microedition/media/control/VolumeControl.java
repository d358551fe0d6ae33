// Stand-in for MMAPI's VolumeControl, of the J2ME-on-Android layer: keeps a Player's level.
package javax.microedition.media.control;

public class VolumeControl {

	private int level = 100;

	public int setLevel(int level) {
		this.level = level;
		return level;
	}

	public int getLevel() {
		return level;
	}
}
