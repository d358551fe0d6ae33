// Stand-in for MIDP's Image, of the J2ME-on-Android layer: a bitmap decoded from the app's assets.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Decodes the asset at that path; a missing one throws. */
	public static Image createImage(String name) throws IOException {
		InputStream in = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
		try {
			return new Image(BitmapFactory.decodeStream(in));
		} finally {
			in.close();
		}
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
