// Stand-in for MIDP's Displayable, of the J2ME-on-Android layer: what Display can show, backed by
// an Android view.
package javax.microedition.lcdui;

import android.view.View;

public abstract class Displayable {

	View view;
}
