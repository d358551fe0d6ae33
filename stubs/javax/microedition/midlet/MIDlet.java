// Stand-in for the MIDP MIDlet of the J2ME-on-Android layer: the application's base class, run
// by inlogic.android.app.InlogicMidletActivity.
package javax.microedition.midlet;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Locale;

public abstract class MIDlet {

	public static MIDlet DEFAULT_MIDLET;

	protected MIDlet() {
		DEFAULT_MIDLET = this;
	}

	public InlogicMidletActivity getActivity() {
		return InlogicMidletActivity.getInstance();
	}

	/** "locale" answers the device's language code; there are no other properties. */
	public String getAppProperty(String name) {
		return "locale".equals(name) ? Locale.getDefault().getLanguage() : null;
	}

	public void notifyDestroyed() {
		getActivity().finish();
	}

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);
}
