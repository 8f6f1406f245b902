package evvoTia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene {

	private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;

	// button positions per GameState.state
	private static final int[][] BUTTON_X = { {}, { 190, 190, 190, 430, 430, 430 }, { 600 }, { 600 }, {}, { 600 }, {}, {}, {}, {} };
	private static final int[][] BUTTON_Y = { {}, { 170, 260, 350, 170, 260, 350 }, { 400 }, { 400 }, {}, { 400 }, {}, {}, {}, {} };

	private GameCanvas canvas;
	private Image[][][] buttons;    // button images per GameState.state
	private int selected;           // button selected by keys, -1 for none
	private int pressed;            // button under the pressed pointer, -1 for none

	public GameScene(GameCanvas canvas) {
		this.canvas = canvas;
		buttons = new Image[][][] { {},
				{ canvas.playImages, canvas.helpImages, canvas.highscoreImages,
						canvas.aboutImages, canvas.soundImages, canvas.exitImages },
				{ canvas.backImages }, { canvas.backImages }, {}, { canvas.backImages }, {}, {}, {}, {} };
		selected = -1;
		pressed = -1;
	}

	final void paint(Graphics g) {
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
		case 5:
			g.drawImage(canvas.menuBg, 0, 0, ANCHOR);
			g.drawImage(canvas.highscoreText, 200, 100, ANCHOR);
			drawNumber(g, canvas.scores[0], 360, 220);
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
		if (type == 2 && hit >= 0 && hit == wasPressed) {
			act(hit);
		}
	}

	final void keyPressed(int key) {
		int action = canvas.getGameAction(key);
		int count = BUTTON_X[GameState.state].length;
		if ((action == Canvas.UP || action == Canvas.DOWN) && count > 0) {
			selected = selected < 0 ? 0 : (selected + count + (action == Canvas.UP ? -1 : 1)) % count;
		} else if (action == Canvas.FIRE && selected >= 0) {
			act(selected);
		}
	}

	final void keyReleased(int key) {
	}

	private void act(int button) {
		switch (GameState.state * 10 + button) {
		case 10:	// play
			canvas.resetGame();
			canvas.playBgMusic();
			setState(9);
			break;
		case 11:
			setState(2);
			break;
		case 12:
			setState(5);
			break;
		case 13:
			setState(3);
			break;
		case 14:	// sound
			GameState.soundEnabled = !GameState.soundEnabled;
			canvas.stopBgMusic();
			break;
		case 15:
			canvas.exitGame();
			break;
		default:	// back
			setState(1);
		}
	}

	private void setState(int state) {
		GameState.state = state;
		selected = -1;
		pressed = -1;
	}

	private void drawNumber(Graphics g, int number, int x, int y) {
		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			Image digit = canvas.fontImages[digits.charAt(i) - '0'];
			g.drawImage(digit, x + i * digit.getWidth(), y, ANCHOR);
		}
	}
}
