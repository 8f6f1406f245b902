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
		GameState.state = 1;
		tap(280, 200);
		assertEquals(9, GameState.state);
	}

	private static void drop(int kind, int x, int y) {
		canvas.idxX = kind;
		canvas.xF = x;
		canvas.posD = y;
		canvas.flagX3 = true;
		paint(1);
	}

	@Test
	public void windowDropsAGiftOrTheMudBalloon() throws Throwable {
		play(() -> {
			newRound();
			for (int i = 0; i < 30; i++) {
				canvas.flagX3 = false;
				canvas.timerP = 155;
				paint(1);
				canvas.timerP = 5;
				paint(1);
				assertTrue(canvas.flagX3);
				assertTrue(canvas.idxW >= 0 && canvas.idxW < 18);
				assertTrue(canvas.idxX >= 0 && canvas.idxX < 8);
			}
		});
	}

	@Test
	public void giftCaughtScoresAndFallsFaster() throws Throwable {
		play(() -> {
			newRound();
			drop(0, canvas.limitC, 340);
			assertEquals(10, canvas.posQ);
			assertEquals(0, canvas.countL);
			assertFalse(canvas.flagX3);
			assertTrue(canvas.speedD > 2.8f);
		});
	}

	@Test
	public void mudBalloonCaughtCostsALife() throws Throwable {
		play(() -> {
			newRound();
			drop(7, canvas.limitC, 340);
			assertEquals(0, canvas.posQ);
			assertEquals(1, canvas.countL);
		});
	}

	@Test
	public void missedGiftCostsALifeAndMudBalloonBurstsHarmlessly() throws Throwable {
		play(() -> {
			newRound();
			drop(3, 700, 424);
			assertEquals(1, canvas.countL);
			assertFalse(canvas.flagX3);
			drop(7, 700, 424);
			assertEquals(1, canvas.countL);
			assertFalse(canvas.flagX3);
		});
	}

	@Test
	public void guardCostsOneLifeAMeeting() throws Throwable {
		play(() -> {
			newRound();
			canvas.posN = canvas.limitC;
			paint(3);
			assertEquals(1, canvas.countL);
		});
	}

	@Test
	public void butterflyCaughtLowScores() throws Throwable {
		play(() -> {
			newRound();
			canvas.tick = 0;
			canvas.countAe = canvas.limitC + 10;
			paint(1);
			assertEquals(50, canvas.posQ);
		});
	}

	@Test
	public void arrowOrKeyHeldWalksAndReleaseStops() throws Throwable {
		play(() -> {
			newRound();
			int start = canvas.limitC;
			canvas.pointerPressed(745, 430);
			paint(2);
			assertEquals(start + 2 * canvas.speedP, canvas.limitC);
			canvas.pointerReleased(745, 430);
			paint(2);
			assertEquals(start + 2 * canvas.speedP, canvas.limitC);
			canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
			paint(1);
			assertEquals(start + canvas.speedP, canvas.limitC);
			canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
			paint(1);
			assertEquals(start + canvas.speedP, canvas.limitC);
		});
	}

	@Test
	public void lastLifeLostStoresBestScoreAndShowsGameOver() throws Throwable {
		play(() -> {
			newRound();
			canvas.countL = 2;
			canvas.posQ = canvas.scores[0] + 70;
			drop(0, 700, 424);
			assertEquals(6, GameState.state);
			assertEquals(canvas.posQ, canvas.scores[0]);
			assertEquals(canvas.posQ, new SaveData().readScore(1));
		});
	}

	@Test
	public void retryStartsACleanRound() throws Throwable {
		play(() -> {
			newRound();
			canvas.limitC = 0;
			canvas.posQ = 20;
			canvas.countL = 3;
			paint(1);
			tap(280, 390);
			assertEquals(9, GameState.state);
			assertEquals(0, canvas.posQ);
			assertEquals(0, canvas.countL);
			assertEquals(395, canvas.limitC);
		});
	}

	@Test
	public void pauseByButtonKeyOrHostFreezesAndContinueResumes() throws Throwable {
		Runnable[] pauses = { () -> tap(765, 30), () -> key(Canvas.FIRE),
				() -> ((EvvoTia) MIDletBridge.getCurrentMIDlet()).pauseApp() };
		for (Runnable pause : pauses) {
			play(() -> {
				newRound();
				pause.run();
				assertEquals(4, GameState.state);
				int tick = canvas.tick;
				paint(3);
				assertEquals(tick, canvas.tick);
				tap(400, 220);
				assertEquals(9, GameState.state);
				paint(1);
				assertEquals(tick + 1, canvas.tick);
			});
		}
	}
}
