/*
 * Drives every screen of the game from the shared GameState.state number: paint() first advances
 * the round one frame when the state is 9, then draws that state's screen and its buttons. A round
 * that ends during that frame is therefore already drawn as the game-over screen. Pointer and key
 * handlers find the button under the touch or the key selection and pass its index to act(), which
 * switches on state * 10 + button. Round data such as positions, timers, score and lives lives on
 * the GameCanvas, and this code reads and writes it each frame.
 */
package evvoTia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

	private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;

	// button positions per GameState.state
	private static final int[][] BUTTON_X = { {}, { 190, 190, 190, 430, 430, 430 }, { 600 }, { 600 },
			{ 310, 310, 310 }, { 600 }, { 190, 430 }, {}, {}, { 735 } };
	/**
	 * Rows are indexed by state 0 to 9 and must match BUTTON_X and the buttons rows in length;
	 * states 0, 7 and 8 have no buttons, and state 9's single button at (735, 0) is pause.
	 */
	private static final int[][] BUTTON_Y = { {}, { 170, 260, 350, 170, 260, 350 }, { 400 }, { 400 },
			{ 190, 270, 350 }, { 400 }, { 360, 360 }, {}, {}, { 0 } };

	// the round: 6 x 3 windows, the pavement's top, where the character and the guard stand
	private static final int WINDOWS = 18;
	/**
	 * An item that reaches PAVEMENT - 40, y 425, without being caught counts as landed; the grey
	 * pavement fills from here to the 480-pixel bottom.
	 */
	private static final int PAVEMENT = 465;
	private static final int FIGURE_Y = 375;
	private static final int ARROW_Y = 385;
	/**
	 * The guard walks back and forth between x 0 and this, 3 pixels a frame.
	 */
	private static final int GUARD_BEAT = 300;
	/**
	 * The round ends once livesLost reaches this, and the life icons show LIVES - livesLost.
	 */
	private static final int LIVES = 3;

	private GameCanvas canvas;
	private Image[][][] buttons;    // button images per GameState.state
	private int selected;           // button selected by keys, -1 for none
	private int pressed;            // button under the pressed pointer, -1 for none

	public GameScene(GameCanvas canvas) {
		this.canvas = canvas;
		// Rows follow BUTTON_X: by state, then by button. Each array holds the normal image at 0
		// and the highlighted one at 1, and a four-image array adds the sound-off pair at 2 and 3.
		buttons = new Image[][][] { {},
				{ canvas.playImages, canvas.helpImages, canvas.highscoreImages,
						canvas.aboutImages, canvas.soundImages, canvas.exitImages },
				{ canvas.backImages }, { canvas.backImages },
				{ canvas.playImages, canvas.soundImagesB, canvas.menuImages },
				{ canvas.backImages }, { canvas.retryImages, canvas.menuImages }, {}, {}, { canvas.pauseImages } };
		selected = -1;
		pressed = -1;
	}

	final void paint(Graphics g) {
		// The round steps before the switch, so a game over set in this frame is drawn at once as
		// state 6.
		if (GameState.state == 9) {
			updateRound();
		}
		switch (GameState.state) {
		case 0:
			g.drawImage(canvas.splashImage, 0, 0, ANCHOR);
			// about two seconds at GameCanvas.run()'s 60 ms a frame
			if (++canvas.splashFrames > 33) {
				setState(1);
			}
			break;
		case 1:
			g.drawImage(canvas.menuBg, 0, 0, ANCHOR);
			g.drawImage(canvas.logoImage, 240, 20, ANCHOR);
			break;
		case 2:
			g.drawImage(canvas.helpBg, 0, 0, ANCHOR);
			break;
		case 3:
			g.drawImage(canvas.aboutBg, 0, 0, ANCHOR);
			break;
		case 4:
			drawRound(g);
			g.drawImage(canvas.pausedImage, 200, 90, ANCHOR);
			break;
		case 5:
			g.drawImage(canvas.menuBg, 0, 0, ANCHOR);
			g.drawImage(canvas.highscoreText, 200, 100, ANCHOR);
			drawNumber(g, canvas.scores[0], 360, 220);
			break;
		case 6:
			g.drawImage(canvas.gameOverImage, 200, 80, ANCHOR);
			g.drawImage(canvas.scoreTxtImage, 300, 220, ANCHOR);
			drawNumber(g, canvas.score, 410, 220);
			break;
		case 9:
			drawRound(g);
			break;
		}
		// The buttons belong to whatever state holds now, which may have changed in the switch
		// above, as when the splash gives way to the menu.
		for (int i = 0; i < BUTTON_X[GameState.state].length; i++) {
			Image[] images = buttons[GameState.state][i];
			int index = (i == pressed || i == selected) ? 1 : 0;
			if (images.length == 4 && !GameState.soundEnabled) {
				index += 2;
			}
			g.drawImage(images[index], BUTTON_X[GameState.state][i], BUTTON_Y[GameState.state][i], ANCHOR);
		}
	}

	/**
	 * Type 1 is handled as a press and 2 as a release. A press records the button under it and, in
	 * a round, starts walking when it lands on an arrow. A release stops walking and acts only if
	 * it ends on the same button the press began on. When buttons overlap, the last one in the row
	 * wins.
	 */
	final void handlePointer(int type, int x, int y) {
		int hit = -1;
		for (int i = 0; i < BUTTON_X[GameState.state].length; i++) {
			Image image = buttons[GameState.state][i][0];
			if (GameCanvas.isInsideRect(x, y, BUTTON_X[GameState.state][i], BUTTON_Y[GameState.state][i],
					image.getWidth(), image.getHeight())) {
				hit = i;
			}
		}
		int wasPressed = pressed;
		// Any type other than 1 clears the pressed highlight.
		pressed = type == 1 ? hit : -1;
		if (type == 1 && GameState.state == 9) {
			if (GameCanvas.isInsideRect(x, y, 10, ARROW_Y, canvas.leftArrowImage.getWidth(), canvas.leftArrowImage.getHeight())) {
				walk(false);
			} else if (GameCanvas.isInsideRect(x, y, 700, ARROW_Y, canvas.rightArrowImage.getWidth(), canvas.rightArrowImage.getHeight())) {
				walk(true);
			}
		}
		if (type == 2) {
			canvas.walking = false;
			if (hit >= 0 && hit == wasPressed) {
				act(hit);
			}
		}
	}

	/**
	 * In a round, left and right walk and fire presses button 0, the pause button; on other
	 * screens up and down move the selection and fire acts on it.
	 */
	final void keyPressed(int key) {
		int action = canvas.getGameAction(key);
		int count = BUTTON_X[GameState.state].length;
		if (GameState.state == 9 && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
			walk(action == Canvas.RIGHT);
		} else if (GameState.state == 9 && action == Canvas.FIRE) {
			act(0);
		} else if ((action == Canvas.UP || action == Canvas.DOWN) && count > 0) {
			// The first up or down selects button 0, and later ones wrap, with count added to keep
			// the sum non-negative: with 6 buttons, up from 0 gives (0 + 6 - 1) % 6 = 5.
			selected = selected < 0 ? 0 : (selected + count + (action == Canvas.UP ? -1 : 1)) % count;
		} else if (action == Canvas.FIRE && selected >= 0) {
			act(selected);
		}
	}

	final void keyReleased(int key) {
		int action = canvas.getGameAction(key);
		if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			canvas.walking = false;
		}
	}

	private void act(int button) {
		// Each state and button pair becomes one number, so state 4 button 1 is 41, the pause
		// screen's sound button. Unlisted pairs such as 20, 30, 42, 50 or 61 fall to the default
		// and return to the menu.
		switch (GameState.state * 10 + button) {
		case 10:	// play
		case 60:	// retry
			canvas.stopGoMusic();
			canvas.resetGame();
			canvas.playBgMusic();
			setState(9);
			break;
		case 11:	// help
			setState(2);
			break;
		case 12:	// high score
			setState(5);
			break;
		case 13:	// about
			setState(3);
			break;
		case 14:	// sound
		case 41:
			GameState.soundEnabled = !GameState.soundEnabled;
			canvas.stopBgMusic();
			break;
		case 15:	// exit
			canvas.exitGame();
			break;
		case 40:	// continue
			canvas.playBgMusic();
			setState(9);
			break;
		case 90:	// pause
			canvas.walking = false;
			canvas.stopBgMusic();
			setState(4);
			break;
		default:	// back, menu
			canvas.stopGoMusic();
			setState(1);
		}
	}

	/**
	 * Clearing selection and press makes every new screen start with nothing highlighted, so fire
	 * does nothing until up or down is pressed.
	 */
	private void setState(int state) {
		GameState.state = state;
		selected = -1;
		pressed = -1;
	}

	private void walk(boolean right) {
		canvas.walking = true;
		canvas.walkingRight = right;
	}

	// one frame of the round; itemKind 7 is the mud balloon
	private void updateRound() {
		// Runs once per paint while the state is 9, in a fixed order: walk, guard, butterfly,
		// item, blast, then the lives check. A life lost in any of these steps can therefore end
		// the round in the same frame.
		canvas.tick++;
		if (canvas.walking) {
			canvas.characterX += canvas.walkingRight ? canvas.walkStep : -canvas.walkStep;
			// Clamps x to the range 0 through 800 minus the figure's width, so the whole figure
			// stays on screen.
			canvas.characterX = Math.max(0, Math.min(800 - canvas.chImages[0].getWidth(), canvas.characterX));
			canvas.frame = (canvas.frame + 1) % canvas.chImages.length;
		} else {
			canvas.frame = 0;
		}

		canvas.guardX += canvas.guardWalkingLeft ? -3 : 3;
		// At either end the direction flips: at x 0 or below the guard turns right, and at
		// GUARD_BEAT or beyond it turns left.
		if (canvas.guardX <= 0 || canvas.guardX >= GUARD_BEAT) {
			canvas.guardWalkingLeft = canvas.guardX > 0;
		}
		boolean meetsGuard = Math.abs(canvas.guardX - canvas.characterX) < 30;
		// guardMet remembers the previous frame, so a meeting costs one life when it starts,
		// however many frames it lasts.
		if (meetsGuard && !canvas.guardMet) {
			canvas.livesLost++;
		}
		canvas.guardMet = meetsGuard;

		// Any x of -40 or less means no butterfly is flying; a catch parks it at -801 so it
		// disappears at once.
		if (canvas.butterflyX > -40) {
			canvas.butterflyX -= 6;
			if (meetsCharacter(canvas.butterflyX, butterflyY())) {
				canvas.score += 50;
				canvas.butterflyX = -801;
			}
		} else if (canvas.randomInt(0, 150) == 0) {
			canvas.butterflyX = 800;
		}

		if (canvas.itemFalling) {
			canvas.itemY += canvas.fallSpeed;
			boolean mud = canvas.itemKind == 7;
			if (meetsCharacter(canvas.itemX, canvas.itemY)) {
				canvas.itemFalling = false;
				if (mud) {
					blast();
					canvas.livesLost++;
				} else {
					canvas.score += 10;
					canvas.fallSpeed += 0.2f;
				}
			} else if (canvas.itemY >= PAVEMENT - 40) {
				canvas.itemFalling = false;
				if (mud) {
					blast();
				} else {
					canvas.livesLost++;
				}
			}
		} else {
			canvas.dropTimer -= 5;
			// The timer falls by 5 from 400, so it hits exactly 150 after 50 frames and picks the
			// window that then shows its warning. It reaches 0 after 30 more frames, when the item
			// drops.
			if (canvas.dropTimer == 150) {
				canvas.dropWindow = canvas.randomInt(0, WINDOWS);
			} else if (canvas.dropTimer <= 0) {
				// the uncle drops it: a gift, or now and then the mud balloon
				canvas.itemKind = canvas.randomInt(0, canvas.giftImages.length);
				// For window 7 this gives x 130 + 1 * 105 + 15 = 250 and y 70 + 1 * 100 + 20 =
				// 190.
				canvas.itemX = windowX(canvas.dropWindow) + 15;
				canvas.itemY = windowY(canvas.dropWindow) + 20;
				canvas.itemFalling = true;
				canvas.dropTimer = 400;
			}
		}
		if (canvas.blastFrames > 0) {
			canvas.blastFrames--;
		}

		if (canvas.livesLost >= LIVES) {
			gameOver();
		}
	}

	/**
	 * Treats the item as a 40-pixel square that must overlap the character's width and reach below
	 * FIGURE_Y, which means y above 335.
	 */
	private boolean meetsCharacter(int x, int y) {
		return x + 40 > canvas.characterX && x < canvas.characterX + canvas.chImages[0].getWidth() && y + 40 > FIGURE_Y;
	}

	private void blast() {
		canvas.blastX = canvas.itemX - 20;
		canvas.blastY = canvas.itemY - 20;
		canvas.blastFrames = 10;
	}

	private void gameOver() {
		canvas.stopBgMusic();
		canvas.playGoMusic();
		// The new best is written as a four-byte int into record 1 of the score store. If the
		// write fails it is dropped, but scores[0] still takes the new best.
		if (canvas.score > canvas.scores[0]) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				new DataOutputStream(bytes).writeInt(canvas.score);
				byte[] data = bytes.toByteArray();
				canvas.saveData.scoreStore.setRecord(1, data, 0, data.length);
			} catch (Exception e) {
			}
			canvas.scores[0] = canvas.score;
		}
		setState(6);
	}

	private void drawRound(Graphics g) {
		g.drawImage(canvas.bg1Image, 0, 0, ANCHOR);
		g.drawImage(canvas.pipeImage, 70, 50, ANCHOR);
		for (int i = 0; i < WINDOWS; i++) {
			int image = 0;
			if (i == canvas.dropWindow && canvas.dropTimer <= 150) {
				// While the timer runs down, the drop window shows image 2 from 150 to 130, image
				// 3 from 125 to 105, and image 1 from 100 down, with the alert blinking every 3
				// ticks.
				image = canvas.dropTimer > 125 ? 2 : canvas.dropTimer > 100 ? 3 : 1;
			}
			g.drawImage(canvas.windowImages[image], windowX(i), windowY(i), ANCHOR);
			if (image == 1) {
				g.drawImage(canvas.alertImages[canvas.tick / 3 % 2], windowX(i) + 72, windowY(i), ANCHOR);
			}
		}
		g.setColor(0x808080);
		g.fillRect(0, PAVEMENT, 800, 480 - PAVEMENT);

		if (canvas.itemFalling) {
			// A shadow sits on the pavement under the falling item.
			g.drawImage(canvas.shapeImages[0], canvas.itemX - 5, PAVEMENT - 8, ANCHOR);
			g.drawImage(canvas.giftImages[canvas.itemKind], canvas.itemX, canvas.itemY, ANCHOR);
		}
		g.drawImage(canvas.guardImages[canvas.tick / 2 % canvas.guardImages.length], canvas.guardX, FIGURE_Y, ANCHOR);
		g.drawImage(canvas.chImages[canvas.frame], canvas.characterX, FIGURE_Y, ANCHOR);
		if (canvas.butterflyX > -40) {
			g.drawImage(canvas.collectImages[0], canvas.butterflyX, butterflyY(), ANCHOR);
		}
		if (canvas.blastFrames > 0) {
			// blast() sets 10 frames and updateRound takes one away before the draw, so frames 9
			// to 1 show images 0 through 4.
			g.drawImage(canvas.blastImages[(10 - canvas.blastFrames) / 2], canvas.blastX, canvas.blastY, ANCHOR);
		}

		g.drawImage(canvas.stripImage, 0, 0, ANCHOR);
		for (int i = 0; i < LIVES - canvas.livesLost; i++) {
			g.drawImage(canvas.lifeImage, 10 + i * 35, 10, ANCHOR);
		}
		g.drawImage(canvas.scoreTxtImage, 300, 5, ANCHOR);
		drawNumber(g, canvas.score, 410, 5);
		g.drawImage(canvas.leftArrowImage, 10, ARROW_Y, ANCHOR);
		g.drawImage(canvas.rightArrowImage, 700, ARROW_Y, ANCHOR);
	}

	// the butterfly flutters up and down: it can be caught only while low
	private int butterflyY() {
		// Bounces between y 295 and 395 every 20 ticks: at tick 1 it is 375 - 80 + 9 * 10 = 385.
		// meetsCharacter needs y above 335, so a catch needs tick % 20 to be at least 5 away from
		// 10.
		return FIGURE_Y - 80 + Math.abs(canvas.tick % 20 - 10) * 10;
	}

	/**
	 * Windows are numbered row by row, 6 to a row, with columns 105 pixels apart from x 130 and
	 * rows 100 apart from y 70.
	 */
	private static int windowX(int window) {
		return 130 + window % 6 * 105;
	}

	private static int windowY(int window) {
		return 70 + window / 6 * 100;
	}

	/**
	 * Each decimal digit picks fontImages[digit], and x advances by that image's width.
	 */
	private void drawNumber(Graphics g, int number, int x, int y) {
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			Image digit = canvas.fontImages[digits.charAt(i) - '0'];
			g.drawImage(digit, x + i * digit.getWidth(), y, ANCHOR);
		}
	}
}
