// Stand-in for the J2ME-on-Android layer's launcher activity, which can't be had: it creates the
// MIDlet that its <meta-data android:name="MIDlet"> names, picks the virtual screen and drives the
// MIDlet's lifecycle.
package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {

	private static final Vector resolutions = new Vector();
	private static InlogicMidletActivity instance;

	private MIDlet midlet;
	/** The virtual screen the game draws on, in portrait. */
	public int screenWidth;
	public int screenHeight;

	public static void addSupportedResolution(int width, int height) {
		resolutions.addElement(new int[] {width, height});
	}

	public static InlogicMidletActivity getInstance() {
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		resolutions.removeAllElements();
		try {
			String name = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData.getString("MIDlet");
			midlet = (MIDlet) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("can't create the MIDlet", e);
		}
		// The largest registered size that fits the device's screen, short side against short
		// side; else the smallest.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int[] best = null;
		int[] smallest = null;
		for (int i = 0; i < resolutions.size(); i++) {
			int[] r = (int[]) resolutions.elementAt(i);
			int area = r[0] * r[1];
			if (smallest == null || area < smallest[0] * smallest[1]) {
				smallest = r;
			}
			if (Math.min(r[0], r[1]) <= shortSide && Math.max(r[0], r[1]) <= longSide && (best == null || area > best[0] * best[1])) {
				best = r;
			}
		}
		if (best == null) {
			best = smallest;
		}
		screenWidth = best[0];
		screenHeight = best[1];
	}

	protected void onResume() {
		super.onResume();
		midlet.startApp();
	}

	protected void onPause() {
		super.onPause();
		midlet.pauseApp();
	}
}
