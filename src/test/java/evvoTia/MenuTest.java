/*
 * Drives the menu with taps and keys after 40 frames pass the splash, checking GameState.state
 * after each step.
 */
package evvoTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Every test starts past the splash and ends on the menu. */
public class MenuTest extends HeadlessGame {

	@Test
	public void splashLeadsToMenu() throws Throwable {
		play(() -> {
			paint(40);
			assertEquals(1, GameState.state);
		});
	}

	@Test
	public void helpAboutAndHighScoreOpenByTouchAndGoBack() throws Throwable {
		play(() -> {
			paint(40);
			// Each row holds a tap point and the state it opens: help at (280, 290), about at
			// (520, 200), high score at (280, 380). The point (690, 430) is the back button on
			// each of those screens.
			int[][] buttons = { { 280, 290, 2 }, { 520, 200, 3 }, { 280, 380, 5 } };
			for (int[] button : buttons) {
				tap(button[0], button[1]);
				assertEquals(button[2], GameState.state);
				paint(1);
				tap(690, 430);
				assertEquals(1, GameState.state);
			}
		});
	}

	@Test
	public void keysSelectAndFirePresses() throws Throwable {
		play(() -> {
			paint(40);
			// The first down selects button 0 and the second moves to button 1, help.
			key(Canvas.DOWN);
			key(Canvas.DOWN);
			key(Canvas.FIRE);
			assertEquals(2, GameState.state);
			key(Canvas.FIRE);
			assertEquals("nothing is selected on a new screen", 2, GameState.state);
			// Up with nothing selected picks button 0, the back button.
			key(Canvas.UP);
			key(Canvas.FIRE);
			assertEquals(1, GameState.state);
		});
	}

	@Test
	public void buttonActsOnlyWhenReleasedOnIt() throws Throwable {
		play(() -> {
			paint(40);
			canvas.pointerPressed(280, 290);
			// The release lands on no button, so nothing acts.
			canvas.pointerReleased(600, 20);
			assertEquals(1, GameState.state);
		});
	}

	@Test
	public void soundToggles() throws Throwable {
		play(() -> {
			paint(40);
			assertTrue(GameState.soundEnabled);
			tap(520, 290);
			assertFalse(GameState.soundEnabled);
			tap(520, 290);
			assertTrue(GameState.soundEnabled);
		});
	}
}
