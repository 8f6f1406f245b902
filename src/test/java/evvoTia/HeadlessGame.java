package evvoTia;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless mode, once per test class (surefire forks a JVM each). */
public abstract class HeadlessGame {

	static GameCanvas canvas;
	static Display display;
	private static Graphics graphics;

	@BeforeClass
	public static void startMidlet() throws Exception {
		// The 800 x 480 device matches the coordinates GameScene draws and hit-tests.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "800", "480", "evvoTia.EvvoTia" });
		display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Waits up to 200 * 20 ms = 4 s for the canvas to become current.
		for (int i = 0; i < 200 && !(display.getCurrent() instanceof GameCanvas); i++) {
			Thread.sleep(20);
		}
		canvas = (GameCanvas) display.getCurrent();
		// An off-screen image, so tests paint frames themselves.
		graphics = Image.createImage(800, 480).getGraphics();
	}

	/** Runs the steps on the event thread, which also paints GameCanvas.run()'s repaints, so none comes between. */
	static void play(final Runnable steps) throws Throwable {
		// Failures are caught on the event thread and rethrown here, so a failed assertion fails
		// the test.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		display.callSerially(() -> {
			try {
				steps.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		// Blocks until the steps have run.
		done.await();
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	static void paint(int frames) {
		for (int i = 0; i < frames; i++) {
			canvas.paint(graphics);
		}
	}

	static void tap(int x, int y) {
		// Press and release at one point, so the button acts.
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	static void key(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
		canvas.keyReleased(canvas.getKeyCode(gameAction));
	}

}
