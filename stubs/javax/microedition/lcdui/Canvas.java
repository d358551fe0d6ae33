// Stand-in for MIDP's Canvas, of the J2ME-on-Android layer: an Android view that draws the
// virtual screen scaled to fill itself, and hands on keys and touches.
package javax.microedition.lcdui;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends Displayable {

	protected Canvas() {
		view = new View(MIDlet.DEFAULT_MIDLET.getActivity()) {
			protected void onDraw(android.graphics.Canvas canvas) {
				int width = Canvas.this.getWidth();
				int height = Canvas.this.getHeight();
				int saved = canvas.save();
				canvas.scale(getWidth() / (float) width, getHeight() / (float) height);
				try {
					paint(new Graphics(canvas, width, height));
				} catch (RuntimeException e) {
					// As on a MIDP device, a paint that throws loses that frame only: the game's
					// thread may drop an image while this frame draws it.
					e.printStackTrace();
				}
				canvas.restoreToCount(saved);
			}

			public boolean onKeyDown(int keyCode, KeyEvent event) {
				keyPressed(softKey(keyCode));
				return true;
			}

			public boolean onKeyUp(int keyCode, KeyEvent event) {
				keyReleased(softKey(keyCode));
				return true;
			}

			public boolean onTouchEvent(MotionEvent event) {
				int x = (int) (event.getX() * Canvas.this.getWidth() / getWidth());
				int y = (int) (event.getY() * Canvas.this.getHeight() / getHeight());
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					pointerPressed(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					pointerDragged(x, y);
					break;
				case MotionEvent.ACTION_UP:
					pointerReleased(x, y);
					break;
				}
				return true;
			}
		};
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/** KEYCODE_SOFT_LEFT and Back are the left soft key (-6), KEYCODE_SOFT_RIGHT the right one (-7). */
	private static int softKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_LEFT:
		case KeyEvent.KEYCODE_BACK:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		return keyCode;
	}

	private static boolean landscape() {
		return MIDlet.DEFAULT_MIDLET.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** The virtual screen's width; its sides swap while the device is in landscape. */
	public int getWidth() {
		InlogicMidletActivity activity = MIDlet.DEFAULT_MIDLET.getActivity();
		return landscape() ? activity.screenHeight : activity.screenWidth;
	}

	public int getHeight() {
		InlogicMidletActivity activity = MIDlet.DEFAULT_MIDLET.getActivity();
		return landscape() ? activity.screenWidth : activity.screenHeight;
	}

	/** The activity's theme is full screen already. */
	public void setFullScreenMode(boolean mode) {
	}

	/** The D-pad's codes are the game actions; other keys have none. */
	public int getGameAction(int keyCode) {
		return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER ? keyCode : 0;
	}

	public void repaint() {
		view.postInvalidate();
	}

	protected abstract void paint(Graphics g);

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}
}
