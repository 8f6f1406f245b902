/*
 * Plays rounds frame by frame by setting canvas fields directly and painting, then checks score,
 * lives, state and the saved best. newRound jumps to the menu and taps play, and drop places an
 * item and runs one frame, so each test sets up exactly the case it checks.
 */
package evvoTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RoundTest extends HeadlessGame {

	/** The menu's play button starts a round; the item drops where the test puts it. */
	private static void newRound() {
		// Setting the state directly skips the splash and whatever screen an earlier test left
		// showing.
		GameState.state = 1;
		tap(280, 200);
		assertEquals(9, GameState.state);
	}

	private static void drop(int kind, int x, int y) {
		canvas.itemKind = kind;
		canvas.itemX = x;
		canvas.itemY = y;
		canvas.itemFalling = true;
		paint(1);
	}

	@Test
	public void windowDropsAGiftOrTheMudBalloon() throws Throwable {
		play(() -> {
			newRound();
			for (int i = 0; i < 30; i++) {
				canvas.itemFalling = false;
				// 155 minus 5 lands exactly on 150, which picks the window; the timer of 5 then
				// falls to 0 and drops the item.
				canvas.dropTimer = 155;
				paint(1);
				canvas.dropTimer = 5;
				paint(1);
				assertTrue(canvas.itemFalling);
				assertTrue(canvas.dropWindow >= 0 && canvas.dropWindow < 18);
				assertTrue(canvas.itemKind >= 0 && canvas.itemKind < 8);
			}
		});
	}

	@Test
	public void giftCaughtScoresAndFallsFaster() throws Throwable {
		play(() -> {
			newRound();
			// At y 340 the item's bottom is already below the figure's top at 375, so it is caught
			// on the first frame.
			drop(0, canvas.characterX, 340);
			assertEquals(10, canvas.score);
			assertEquals(0, canvas.livesLost);
			assertFalse(canvas.itemFalling);
			assertTrue(canvas.fallSpeed > 2.8f);
		});
	}

	@Test
	public void mudBalloonCaughtCostsALife() throws Throwable {
		play(() -> {
			newRound();
			drop(7, canvas.characterX, 340);
			assertEquals(0, canvas.score);
			assertEquals(1, canvas.livesLost);
		});
	}

	@Test
	public void missedGiftCostsALifeAndMudBalloonBurstsHarmlessly() throws Throwable {
		play(() -> {
			newRound();
			// At y 424, one frame's fall carries the item to the landing line at 425.
			drop(3, 700, 424);
			assertEquals(1, canvas.livesLost);
			assertFalse(canvas.itemFalling);
			drop(7, 700, 424);
			assertEquals(1, canvas.livesLost);
			assertFalse(canvas.itemFalling);
		});
	}

	@Test
	public void guardCostsOneLifeAMeeting() throws Throwable {
		play(() -> {
			newRound();
			canvas.guardX = canvas.characterX;
			// Three frames together still cost only one life, because only the start of a meeting
			// counts.
			paint(3);
			assertEquals(1, canvas.livesLost);
		});
	}

	@Test
	public void butterflyCaughtLowScores() throws Throwable {
		play(() -> {
			newRound();
			// The frame raises tick to 1, placing the butterfly at y 385, low enough to be caught.
			canvas.tick = 0;
			canvas.butterflyX = canvas.characterX + 10;
			paint(1);
			assertEquals(50, canvas.score);
		});
	}

	@Test
	public void arrowOrKeyHeldWalksAndReleaseStops() throws Throwable {
		play(() -> {
			newRound();
			int start = canvas.characterX;
			// (745, 430) falls on the right arrow drawn at (700, 385), and walking continues each
			// frame until the release.
			canvas.pointerPressed(745, 430);
			paint(2);
			assertEquals(start + 2 * canvas.walkStep, canvas.characterX);
			canvas.pointerReleased(745, 430);
			paint(2);
			assertEquals(start + 2 * canvas.walkStep, canvas.characterX);
			canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
			paint(1);
			assertEquals(start + canvas.walkStep, canvas.characterX);
			canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
			paint(1);
			assertEquals(start + canvas.walkStep, canvas.characterX);
		});
	}

	@Test
	public void lastLifeLostStoresBestScoreAndShowsGameOver() throws Throwable {
		play(() -> {
			newRound();
			// Two lives already gone plus a missed gift reach LIVES and end the round in this same
			// frame.
			canvas.livesLost = 2;
			canvas.score = canvas.scores[0] + 70;
			drop(0, 700, 424);
			assertEquals(6, GameState.state);
			assertEquals(canvas.score, canvas.scores[0]);
			assertEquals(canvas.score, new SaveData().readScore(1));
		});
	}

	@Test
	public void retryStartsACleanRound() throws Throwable {
		play(() -> {
			newRound();
			canvas.characterX = 0;
			canvas.score = 20;
			canvas.livesLost = 3;
			paint(1);
			// (280, 390) is the game-over screen's retry button at (190, 360).
			tap(280, 390);
			assertEquals(9, GameState.state);
			assertEquals(0, canvas.score);
			assertEquals(0, canvas.livesLost);
			assertEquals(395, canvas.characterX);
		});
	}

	@Test
	public void pauseByButtonKeyOrHostFreezesAndContinueResumes() throws Throwable {
		// The round is paused three ways: by the button at (735, 0), by fire, which acts on that
		// button during a round, and by the host calling pauseApp.
		Runnable[] pauses = { () -> tap(765, 30), () -> key(Canvas.FIRE),
				() -> ((EvvoTia) MIDletBridge.getCurrentMIDlet()).pauseApp() };
		for (Runnable pause : pauses) {
			play(() -> {
				newRound();
				pause.run();
				assertEquals(4, GameState.state);
				int tick = canvas.tick;
				paint(3);
				// The paused state skips updateRound, so tick holds still until continue at (400,
				// 220) returns to state 9.
				assertEquals(tick, canvas.tick);
				tap(400, 220);
				assertEquals(9, GameState.state);
				paint(1);
				assertEquals(tick + 1, canvas.tick);
			});
		}
	}
}
