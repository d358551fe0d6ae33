// Stand-in for MMAPI's Player, of the J2ME-on-Android layer. The speaker is a device, so this
// plays nothing: it keeps the state, loop count, media time and volume that a player would.
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

public class Player {

	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private final String name;
	private final VolumeControl volume = new VolumeControl();
	private int state = UNREALIZED;
	private int loopCount = 1;
	private long mediaTime;

	Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void realize() {
		state = REALIZED;
	}

	public void prefetch() {
		state = PREFETCHED;
	}

	public void start() {
		state = STARTED;
	}

	public void stop() {
		if (state == STARTED) {
			state = PREFETCHED;
		}
	}

	public void close() {
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	/** -1 loops forever. */
	public void setLoopCount(int count) {
		loopCount = count;
	}

	public int getLoopCount() {
		return loopCount;
	}

	/** A negative time is taken as 0. */
	public long setMediaTime(long time) {
		mediaTime = Math.max(0, time);
		return mediaTime;
	}

	public Object getControl(String type) {
		return "VolumeControl".equals(type) ? volume : null;
	}
}
