// Stand-in for MIDP's Display, of the J2ME-on-Android layer: shows a Displayable as the
// activity's content and vibrates through android.os.Vibrator.
package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.MIDlet;

public class Display {

	private static Display display;

	private final MIDlet midlet;
	private volatile Displayable current;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static synchronized Display getDisplay(MIDlet midlet) {
		if (display == null || display.midlet != midlet) {
			display = new Display(midlet);
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable displayable) {
		current = displayable;
		midlet.getActivity().setContentView(displayable.view);
		// Keys reach the focused view.
		displayable.view.requestFocus();
	}

	public void vibrate(int duration) {
		((Vibrator) midlet.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
	}
}
