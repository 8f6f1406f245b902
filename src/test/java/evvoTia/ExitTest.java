/*
 * Taps the menu's exit button after the splash and checks the MIDlet is no longer the current one.
 */
package evvoTia;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends HeadlessGame {

	@Test
	public void exitDestroysTheMidlet() throws Throwable {
		play(() -> {
			paint(40);
			tap(520, 380);
		});
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof EvvoTia);
	}
}
