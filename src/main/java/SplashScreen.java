/*
 * A full-screen splash that, each time it is shown, loads its image and schedules a one-shot task
 * that switches the display to nextScreen after delayMs. If the load fails, the error is printed
 * and only the background fill appears. The image is centred on a 128 by 128 fill and released
 * after the first paint, so later repaints show only the background.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas {
	Display display;

	Displayable nextScreen;

	Image image;

	int imageId;

	Timer timer;

	int backgroundColor, delayMs;

	public SplashScreen(Display d, Displayable nScr, int delay, int imgId,
			int bgColor) {
		display = d;
		nextScreen = nScr;
		delayMs = delay;
		imageId = imgId;
		backgroundColor = bgColor;
		timer = new Timer();
	}

	public void finish() {
		timer.cancel();
		timer = null;
		display.setCurrent(nextScreen);
	}

	protected void showNotify() {
		try {
			image = Util.loadImage(this.imageId);
		} catch (Exception e) {
			System.out.println(e);
		}
		// finish cancels and nulls the timer, so a later showing needs a new Timer; a cancelled
		// Timer cannot schedule again.
		if (timer == null) timer = new Timer();
		timer.schedule(new DelayTask(this), delayMs);
	}

	public void paint(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, 128,
				128);
		if (image != null) {
			int x = (128 - image
					.getWidth()) / 2;
			int y = (128 - image
					.getHeight()) / 2;
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			image = null;
			System.gc();
		}
	}

	private static class DelayTask extends TimerTask {
		private final SplashScreen outer;

		private DelayTask(SplashScreen splashScreen) {
			outer = splashScreen;
		}

		public void run() {
			outer.finish();
		}
	}
}
