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
	private static final int[][] BUTTON_Y = { {}, { 170, 260, 350, 170, 260, 350 }, { 400 }, { 400 },
			{ 190, 270, 350 }, { 400 }, { 360, 360 }, {}, {}, { 0 } };

	// the round: 6 x 3 windows, the pavement's top, where the character and the guard stand
	private static final int WINDOWS = 18;
	private static final int PAVEMENT = 465;
	private static final int FIGURE_Y = 375;
	private static final int ARROW_Y = 385;
	private static final int GUARD_BEAT = 300;
	private static final int LIVES = 3;

	private GameCanvas canvas;
	private Image[][][] buttons;    // button images per GameState.state
	private int selected;           // button selected by keys, -1 for none
	private int pressed;            // button under the pressed pointer, -1 for none

	public GameScene(GameCanvas canvas) {
		this.canvas = canvas;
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
		if (GameState.state == 9) {
			updateRound();
		}
		switch (GameState.state) {
		case 0:
			g.drawImage(canvas.splashImage, 0, 0, ANCHOR);
			// about two seconds at GameCanvas.run()'s 60 ms a frame
			if (++canvas.counterX > 33) {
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
			drawNumber(g, canvas.posQ, 410, 220);
			break;
		case 9:
			drawRound(g);
			break;
		}
		for (int i = 0; i < BUTTON_X[GameState.state].length; i++) {
			Image[] images = buttons[GameState.state][i];
			int index = (i == pressed || i == selected) ? 1 : 0;
			if (images.length == 4 && !GameState.soundEnabled) {
				index += 2;
			}
			g.drawImage(images[index], BUTTON_X[GameState.state][i], BUTTON_Y[GameState.state][i], ANCHOR);
		}
	}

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
		pressed = type == 1 ? hit : -1;
		if (type == 1 && GameState.state == 9) {
			if (GameCanvas.isInsideRect(x, y, 10, ARROW_Y, canvas.rightImage.getWidth(), canvas.rightImage.getHeight())) {
				walk(false);
			} else if (GameCanvas.isInsideRect(x, y, 700, ARROW_Y, canvas.rightSource.getWidth(), canvas.rightSource.getHeight())) {
				walk(true);
			}
		}
		if (type == 2) {
			canvas.flagS2 = false;
			if (hit >= 0 && hit == wasPressed) {
				act(hit);
			}
		}
	}

	final void keyPressed(int key) {
		int action = canvas.getGameAction(key);
		int count = BUTTON_X[GameState.state].length;
		if (GameState.state == 9 && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
			walk(action == Canvas.RIGHT);
		} else if (GameState.state == 9 && action == Canvas.FIRE) {
			act(0);
		} else if ((action == Canvas.UP || action == Canvas.DOWN) && count > 0) {
			selected = selected < 0 ? 0 : (selected + count + (action == Canvas.UP ? -1 : 1)) % count;
		} else if (action == Canvas.FIRE && selected >= 0) {
			act(selected);
		}
	}

	final void keyReleased(int key) {
		int action = canvas.getGameAction(key);
		if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			canvas.flagS2 = false;
		}
	}

	private void act(int button) {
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
			canvas.flagS2 = false;
			canvas.stopBgMusic();
			setState(4);
			break;
		default:	// back, menu
			canvas.stopGoMusic();
			setState(1);
		}
	}

	private void setState(int state) {
		GameState.state = state;
		selected = -1;
		pressed = -1;
	}

	private void walk(boolean right) {
		canvas.flagS2 = true;
		canvas.flagT2 = right;
	}

	// one frame of the round: limitC is the character's x, posQ the score, countL the lives lost,
	// xF/posD the falling item (flagX3 while it falls, idxX its kind, 7 the mud balloon),
	// idxW the window it comes from, posN the guard's x (flagC4 walking left, flagD5 while met),
	// countAe the butterfly's x, posL/posM the blast and idxAj its frames left
	private void updateRound() {
		canvas.tick++;
		if (canvas.flagS2) {
			canvas.limitC += canvas.flagT2 ? canvas.speedP : -canvas.speedP;
			canvas.limitC = Math.max(0, Math.min(800 - canvas.chImages[0].getWidth(), canvas.limitC));
			canvas.frame = (canvas.frame + 1) % canvas.chImages.length;
		} else {
			canvas.frame = 0;
		}

		canvas.posN += canvas.flagC4 ? -3 : 3;
		if (canvas.posN <= 0 || canvas.posN >= GUARD_BEAT) {
			canvas.flagC4 = canvas.posN > 0;
		}
		boolean meetsGuard = Math.abs(canvas.posN - canvas.limitC) < 30;
		if (meetsGuard && !canvas.flagD5) {
			canvas.countL++;
		}
		canvas.flagD5 = meetsGuard;

		if (canvas.countAe > -40) {
			canvas.countAe -= 6;
			if (meetsCharacter(canvas.countAe, butterflyY())) {
				canvas.posQ += 50;
				canvas.countAe = -801;
			}
		} else if (canvas.randomInt(0, 150) == 0) {
			canvas.countAe = 800;
		}

		if (canvas.flagX3) {
			canvas.posD += canvas.speedD;
			boolean mud = canvas.idxX == 7;
			if (meetsCharacter(canvas.xF, canvas.posD)) {
				canvas.flagX3 = false;
				if (mud) {
					blast();
					canvas.countL++;
				} else {
					canvas.posQ += 10;
					canvas.speedD += 0.2f;
				}
			} else if (canvas.posD >= PAVEMENT - 40) {
				canvas.flagX3 = false;
				if (mud) {
					blast();
				} else {
					canvas.countL++;
				}
			}
		} else {
			canvas.timerP -= 5;
			if (canvas.timerP == 150) {
				canvas.idxW = canvas.randomInt(0, WINDOWS);
			} else if (canvas.timerP <= 0) {
				// the uncle drops it: a gift, or now and then the mud balloon
				canvas.idxX = canvas.randomInt(0, canvas.giftImages.length);
				canvas.xF = windowX(canvas.idxW) + 15;
				canvas.posD = windowY(canvas.idxW) + 20;
				canvas.flagX3 = true;
				canvas.timerP = 400;
			}
		}
		if (canvas.idxAj > 0) {
			canvas.idxAj--;
		}

		if (canvas.countL >= LIVES) {
			gameOver();
		}
	}

	private boolean meetsCharacter(int x, int y) {
		return x + 40 > canvas.limitC && x < canvas.limitC + canvas.chImages[0].getWidth() && y + 40 > FIGURE_Y;
	}

	private void blast() {
		canvas.posL = canvas.xF - 20;
		canvas.posM = canvas.posD - 20;
		canvas.idxAj = 10;
	}

	private void gameOver() {
		canvas.stopBgMusic();
		canvas.playGoMusic();
		if (canvas.posQ > canvas.scores[0]) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				new DataOutputStream(bytes).writeInt(canvas.posQ);
				byte[] data = bytes.toByteArray();
				canvas.saveData.scoreStore.setRecord(1, data, 0, data.length);
			} catch (Exception e) {
			}
			canvas.scores[0] = canvas.posQ;
		}
		setState(6);
	}

	private void drawRound(Graphics g) {
		g.drawImage(canvas.bg1Image, 0, 0, ANCHOR);
		g.drawImage(canvas.pipeImage, 70, 50, ANCHOR);
		for (int i = 0; i < WINDOWS; i++) {
			int image = 0;
			if (i == canvas.idxW && canvas.timerP <= 150) {
				image = canvas.timerP > 125 ? 2 : canvas.timerP > 100 ? 3 : 1;
			}
			g.drawImage(canvas.windowImages[image], windowX(i), windowY(i), ANCHOR);
			if (image == 1) {
				g.drawImage(canvas.alertImages[canvas.tick / 3 % 2], windowX(i) + 72, windowY(i), ANCHOR);
			}
		}
		g.setColor(0x808080);
		g.fillRect(0, PAVEMENT, 800, 480 - PAVEMENT);

		if (canvas.flagX3) {
			g.drawImage(canvas.shapeImages[0], canvas.xF - 5, PAVEMENT - 8, ANCHOR);
			g.drawImage(canvas.giftImages[canvas.idxX], canvas.xF, canvas.posD, ANCHOR);
		}
		g.drawImage(canvas.guardImages[canvas.tick / 2 % canvas.guardImages.length], canvas.posN, FIGURE_Y, ANCHOR);
		g.drawImage(canvas.chImages[canvas.frame], canvas.limitC, FIGURE_Y, ANCHOR);
		if (canvas.countAe > -40) {
			g.drawImage(canvas.collectImages[0], canvas.countAe, butterflyY(), ANCHOR);
		}
		if (canvas.idxAj > 0) {
			g.drawImage(canvas.blastImages[(10 - canvas.idxAj) / 2], canvas.posL, canvas.posM, ANCHOR);
		}

		g.drawImage(canvas.stripImage, 0, 0, ANCHOR);
		for (int i = 0; i < LIVES - canvas.countL; i++) {
			g.drawImage(canvas.lifeImage, 10 + i * 35, 10, ANCHOR);
		}
		g.drawImage(canvas.scoreTxtImage, 300, 5, ANCHOR);
		drawNumber(g, canvas.posQ, 410, 5);
		g.drawImage(canvas.rightImage, 10, ARROW_Y, ANCHOR);
		g.drawImage(canvas.rightSource, 700, ARROW_Y, ANCHOR);
	}

	// the butterfly flutters up and down: it can be caught only while low
	private int butterflyY() {
		return FIGURE_Y - 80 + Math.abs(canvas.tick % 20 - 10) * 10;
	}

	private static int windowX(int window) {
		return 130 + window % 6 * 105;
	}

	private static int windowY(int window) {
		return 70 + window / 6 * 100;
	}

	private void drawNumber(Graphics g, int number, int x, int y) {
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			Image digit = canvas.fontImages[digits.charAt(i) - '0'];
			g.drawImage(digit, x + i * digit.getWidth(), y, ANCHOR);
		}
	}
}
