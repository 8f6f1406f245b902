/*
 * A full-screen game canvas. The constructor loads images and two MIDI players, reads the saved
 * level and score from record stores, and then creates a GameScene, which receives painting,
 * pointer and key events. The thread started by the MIDlet calls run, which asks for a repaint
 * about every 60 ms, and each paint fills the screen with white before the scene draws. The
 * package-visible numeric fields and flags hold per-run positions, speeds and switches, which
 * resetGame restores to their starting values. The screen size is copied into GameState before
 * loadImages because resetGame, called from loadImages, derives positions from it.
 */
package evvoTia;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Kept for exitGame, which asks the platform to destroy the MIDlet.
	 */
	private MIDlet midlet;
	
	float screenWidth;
	float screenHeight;
	int phase;
	int mapOffset;

	int lane1 = 75;
	int lane2 = 75;
	int lane3 = 75;

	int frame;
	private GameScene gameScene;
	private Random random;

	Image logoImage;
	Image[] fontImages;
	Image[] retryImages;
	Image lifeImage;
	Image stripImage;
	Image leftArrowImage;
	Image rightArrowImage;
	Image[] pauseImages;
	
	private Image[] spareImages;
	
	Image[] playImages;             // play button images
	Image[] shapeImages;
	Image helpBg;                   // help background
	Image[] backImages;           // back button images
	Image bg1Image;                 // background image
	Image highscoreText;            // "High Score" text image
	Image[] menuImages;             // menu button images
	Image menuBg;                   // menu background
	
	Image gameOverImage;            // "Game Over" image
	Image pausedImage;               // "Paused" image
	Image[] helpImages;             // help button images
	Image[] highscoreImages;        // highscore button images
	Image[] aboutImages;             // about button images
	Image[] soundImages;            // sound button images
	Image[] soundImagesB;
	Image splashImage;             // splash screen image
	Image aboutBg;                 // about background
	Image[] exitImages;             // exit button images
	
	boolean flagA8;
	boolean flagB5;
	boolean guardWalkingLeft;
	boolean guardMet;
	boolean flagE4;
	boolean flagF4;
	boolean flagG4;
	boolean flagH3;
	boolean flagI3;
	boolean flagJ3;
	boolean flagK3;
	boolean flagL3;
	boolean flagM3;
	boolean flagN;
	boolean flagO;
	boolean flagP;
	boolean flagQ;
	boolean flagR;
	int offsetG;
	int offsetH;
	int halfWidth;
	
	int posJ;
	int posK;
	int blastX;
	int blastY;
	int guardX;
	int posO;
	int walkStep;
	int score;
	int posR;
	int groundY;
	int groundOffset;
	int posU;
	int posV;

	
	Image pipeImage;               // pipe image
	Image[] alertImages;            // alert images
	Image[] windowImages;            // window images
	private Image[] shootRightImages;
	private Image[] shootLeftImages;
	int tick;
	
	int splashFrames;
	int counterY;
	boolean walking;
	boolean walkingRight;
	float timeC;
	int counterZ;
	float fallSpeed;                
	int posA;
	int posB;
	int characterX;
	int itemY;
	int posE;
	int itemX;
	int xG;
	int xH;
	int xI;
	
	Velocity velocity;
	private Placeholder[] placeholdersA;
	private Placeholder[] placeholdersB;
	int stage;

	int storedLevel;
	int livesLost;
	int level;
	
	boolean flagU3;
	
	/**
	 * Two hundred x/y pairs, which resetGame fills with spaced negative x values and a y of 0.4.
	 */
	private float[] offsetsX;
	private float[] offsetsY;
	int subStage;                     
	Image[] giftImages;
	private Image[] bgImages;               // background image
	Image[] blastImages;            // blast sprite images

	float speedE;
	float speedF;   
	float speedG;
	float accelH;
	float accelI;
	float accelJ;
	float accelK;
	float accelL;
	float accelM;
	float rateN;
	float rateO;
	float rateP;
	float rateQ;
	float rateR;
	float rateS;
	float rateT;
	
	int sizeO;
	int dropTimer;
	int sizeQ;
	int sizeR;
	int sizeS;
	int scrollT;
	int scrollU;
	int sizeV;
	int dropWindow;
	int itemKind;
	int idxY;
	int idxZ;
	private Particle[] particles;
	SaveData saveData;             // save data handler
	int maxCount;
	float gravity;
	int idxAb;
	int spawnRate;
	int[] scores;

	int countAd;

	Image scoreTxtImage;           // score text image

	int butterflyX;
	int imageAf;
	int imageAg;
	int imageAh;

	int idxAi;

	int blastFrames;
	int imageAk;
	boolean flagV3;
	boolean flagW3;
	
	boolean itemFalling;                
	Image[] collectImages;
	Image[] chImages;
	Image[] guardImages;

	/**
	 * playBgMusic can replace this with a newly built player, so the reference changes during
	 * play.
	 */
	private Player bgPlayer;
	private Player goPlayer;

	boolean flagY2;
	boolean flagZ2;              


	
	/**
	 * Steps run in this order: field defaults first, then the real screen size, then images, save
	 * data and players, and the GameScene last, once all of these exist.
	 */
	public GameCanvas(MIDlet midlet_obj) {
		screenWidth = 800f;
		screenHeight = 480f;
		phase = 0;
		splashFrames = 0;
		lane1 = 75;
		lane2 = 75;
		lane3 = 75;
		random = new Random();
		counterZ = 0;
		fallSpeed = 2.8f;
		characterX = 150;
		posE = 0;
		itemX = 800;
		xG = 1600;
		xH = 2400;
		xI = 3200;
		velocity = null;
		flagU3 = false;
		offsetsX = new float[200];
		offsetsY = new float[200];
		dropTimer = 400;
		scrollT = 0;
		scrollU = 0;
		sizeV = 50;
		maxCount = 10;
		gravity = 0.22f;
		spawnRate = 1;
		scores = new int[1];
		countAd = 0;
		butterflyX = 0;
		imageAf = 800;
		imageAg = 1600;
		imageAh = 2400;
		imageAk = 800;
		flagW3 = false;
		flagV3 = false;
		itemFalling = false;

		flagY2 = false;
		flagZ2 = false;
		
		midlet = midlet_obj;
		// Full-screen mode is set before getWidth and getHeight are read, so that the stored size
		// covers the whole display.
		setFullScreenMode(true);
		GameState.screenWidth = screenWidth = getWidth();
		GameState.screenHeight = screenHeight = getHeight();
		loadImages();
		initSaveData();
		// If creation throws a MediaException or IOException, the player stays null, and the play
		// and stop methods catch the exception that then follows.
		try {
			bgPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream("/bg.mid"),
					"audio/midi");
			goPlayer = Manager.createPlayer(getClass()
					.getResourceAsStream("/go.mid"),
					"audio/midi");
		} catch (MediaException e) {
		} catch (IOException e) {
		}
		gameScene = new GameScene(this);
	}

	/**
	 * readDbValue returns 0 when no marker record parses, which is taken as a first run. It then
	 * writes marker "1", level "1" and six zero scores as records 1 to 6 of the score store. After
	 * that, storedLevel and the scores are read back in every case.
	 */
	private void initSaveData() {
		saveData = new SaveData();
		if (saveData.readDbValue() == 0) {
			saveData.addDbRecord("1");
			saveData.addLevelRecord("1");
			final int[] array = new int[6];
			for (int i = 0; i < array.length; ++i) {
				array[i] = 0;
			}
			try {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(
						byteArrayOutputStream);
				// Each int is written, flushed and copied out as its own 4-byte record, and
				// reset() empties the buffer so the next record holds only the next int.
				for (int j = 0; j < array.length; ++j) {
					dataOutputStream.writeInt(array[j]);
					dataOutputStream.flush();
					final byte[] byteArray = byteArrayOutputStream.toByteArray();
					saveData.scoreStore.addRecord(byteArray, 0,
							byteArray.length);
					byteArrayOutputStream.reset();
				}
				byteArrayOutputStream.close();
				dataOutputStream.close();
			} catch (Exception ex) {
			} 
		} 
		storedLevel = saveData.readLevelValue();
		// Only one score slot is kept; readScore(i + 1) maps index 0 to record id 1, because RMS
		// record ids start at 1.
		scores = new int[1];
		for (int i = 0; i < scores.length; i++) {
			scores[i] = saveData.readScore(i + 1);
		}
	}

	/**
	 * Everything runs inside one try block, so any exception skips the rest of the method,
	 * including the velocity, placeholder and particle setup and resetGame. loadImage returns null
	 * rather than throwing, but the images used to derive others (the right arrow and font.png)
	 * must load, or the createImage calls on them throw.
	 */
	private void loadImages() {
		scrollT = 0;
		try {
			pipeImage = loadImage("pipe2.png");

			alertImages = new Image[2];
			String alert0 = "alert0.png";
			alertImages[0] = loadImage(alert0);
			String alert1 = "alert1.png";
			alertImages[1] = loadImage(alert1);

			windowImages = new Image[4];
			String window1 = "window1.png";
			windowImages[0] = loadImage(window1);
			String uncleWindow1 = "uncleWindow1.png";
			windowImages[1] = loadImage(uncleWindow1);
			String openWindow1 = "openWindow1.png";
			windowImages[2] = loadImage(openWindow1);
			String openWindow2 = "openWindow2.png";
			windowImages[3] = loadImage(openWindow2);

			shootRightImages = new Image[2];
			String shootRight = "shootRight.png";
			shootRightImages[0] = loadImage(shootRight);
			shootRightImages[1] = loadImage(shootRight);

			shootLeftImages = new Image[2];
			String shootLeft = "shootLeft.png";
			shootLeftImages[0] = loadImage(shootLeft);
			shootLeftImages[1] = loadImage(shootLeft);

			guardImages = new Image[4];
			String guard0 = "guard0.png";
			guardImages[0] = loadImage(guard0);
			String guard1 = "guard1.png";
			guardImages[1] = loadImage(guard1);
			String guard2 = "guard2.png";
			guardImages[2] = loadImage(guard2);
			String guard3 = "guard3.png";
			guardImages[3] = loadImage(guard3);

			chImages = new Image[4];
			String ch0 = "ch0.png";
			chImages[0] = loadImage(ch0);
			String ch1 = "ch1.png";
			chImages[1] = loadImage(ch1);
			String ch2 = "ch2.png";
			chImages[2] = loadImage(ch2);
			String ch3 = "ch3.png";
			chImages[3] = loadImage(ch3);

			collectImages = new Image[1];
			collectImages[0] = loadImage("collect_image.png");

			loadImage("strip0.png");
			loadImage("strip0.png");
			loadImage("strip0.png");
			
			logoImage = loadImage("logo.jpg");
			
			String score_txt = "score_txt.png";
			scoreTxtImage = loadImage(score_txt);
			String bg = "bg1.jpg";

			bgImages = new Image[2];
			bgImages[0] = loadImage(bg);
			bgImages[1] = bgImages[0];
			
					String splash = "splash.jpg"; 

			splashImage = loadImage(splash);
			
			rightArrowImage = loadImage("right.png");
			
			// Rotating by 270°, mirroring, then rotating by 270° again gives a plain left-right
			// mirror of the right arrow, because the mirror reverses the direction of the first
			// rotation.
			leftArrowImage = Image.createImage(rightArrowImage, 0, 0, rightArrowImage.getWidth(), rightArrowImage.getHeight(), Sprite.TRANS_ROT270);
			leftArrowImage = Image.createImage(leftArrowImage, 0, 0, leftArrowImage.getWidth(), leftArrowImage.getHeight(), Sprite.TRANS_MIRROR);
			leftArrowImage = Image.createImage(leftArrowImage, 0, 0, leftArrowImage.getWidth(), leftArrowImage.getHeight(), Sprite.TRANS_ROT270);

			retryImages = new Image[2];
			retryImages[0] = loadImage("retry.png");
			retryImages[1] = loadImage("retry1.png");

			stripImage = loadImage("strip.png");
		
			lifeImage = loadImage("life.png");

			pauseImages = new Image[2];
			pauseImages[0] = loadImage("pause0.png");
			pauseImages[1] = loadImage("pause1.png");

			pausedImage = loadImage("game_paused.png");

			loadImage("distance_txt.png");
			menuBg = loadImage("menu.jpg");
			gameOverImage = loadImage("game_over.png");

			soundImages = new Image[4];
			soundImages[0] = loadImage("sound0.png");
			soundImages[1] = loadImage("sound1.png");
			soundImages[2] = loadImage("sound2.png");
			soundImages[3] = loadImage("sound3.png");

			soundImagesB = new Image[4];

			soundImagesB[0] = loadImage("sound0.png");
			soundImagesB[1] = loadImage("sound1.png");
			soundImagesB[2] = loadImage("sound2.png");
			soundImagesB[3] = loadImage("sound3.png");

			helpBg = loadImage("helpbg.jpg");
			
			bg1Image = loadImage("bg1.jpg"); 

			shapeImages = new Image[2];
			String shape0 = "shape0.png";
			shapeImages[0] = loadImage(shape0);
			shapeImages[1] = loadImage(shape0);
			

			playImages = new Image[2];
			playImages[0] = loadImage("play.png");
			playImages[1] = loadImage("play1.png");
			

			aboutImages = new Image[2];

			aboutImages[0] = loadImage("aboutus.png");
			aboutImages[1] = loadImage("aboutus1.png");
			

			highscoreImages = new Image[2];

			highscoreImages[0] = loadImage("highscore.png");
			highscoreImages[1] = loadImage("highscore1.png");
			

			helpImages = new Image[2];

			helpImages[0] = loadImage("help.png");
			helpImages[1] = loadImage("help1.png");

			loadImage("continue.png");		

			menuImages = new Image[2];
			menuImages[0] = loadImage("menu.png");
			menuImages[1] = loadImage("menu1.png");
			
			exitImages = new Image[2];
			exitImages[0] = loadImage("exit0.png");
			exitImages[1] = loadImage("exit1.png");
			

			backImages = new Image[2];
			backImages[0] = loadImage("back.png");
			backImages[1] = loadImage("backse.png");
			
			highscoreText = loadImage("highscoretext.png");
			aboutBg = loadImage("aboutusbg.jpg");
			
			int fontWidth;
			fontImages = new Image[10];
			Image fontStrip = loadImage("font.png");
			// Splits the strip into ten equal cells. For example, a 200-pixel strip gives 20-pixel
			// cells, and cell 3 starts at x = 60. Integer division drops any leftover columns at
			// the right end.
			fontWidth = fontStrip.getWidth() / fontImages.length;
			for (int i = 0; i < fontImages.length; i++) {
				fontImages[i] = Image.createImage(fontStrip, i * fontStrip.getWidth() / fontImages.length, 0, fontWidth, fontStrip.getHeight(), Sprite.TRANS_NONE);

			}
			
			giftImages = new Image[8];
			giftImages[0] = loadImage("gift (1).png");
		
			giftImages[1] = loadImage("gift (2).png");
			giftImages[2] = loadImage("gift (3).png");
			giftImages[3] = loadImage("gift (4).png");
			giftImages[4] = loadImage("gift (5).png");
			giftImages[5] = loadImage("gift (6).png");
			giftImages[6] = loadImage("gift (7).png");
			giftImages[7] = loadImage("mud_baloon.png");

			blastImages = new Image[5];

			blastImages[0] = loadImage("blast0.png");
			blastImages[1] = loadImage("blast1.png");
			blastImages[2] = loadImage("blast2.png");
			blastImages[3] = loadImage("blast3.png");
			blastImages[4] = loadImage("blast4.png");

			spareImages = new Image[6];
			walking = false;
			flagW3 = false;
			flagV3 = false;
			level = 1;
			counterZ = 0;
			posE = 0;

			// Traced through Velocity.setVelocity, this sets both velocityX and velocityY to 0.
			velocity = new Velocity();
			velocity.setVelocity(-1.3f, 0.0f, 0.0f, 0);

			placeholdersA = new Placeholder[50];
			placeholdersB = new Placeholder[50];

			for (int i = 0; i < placeholdersA.length; i++) {
				placeholdersA[i] = new Placeholder();
				placeholdersB[i] = new Placeholder();
			}

			// stage has to be set before resetGame, which sets subStage to 0 when stage is 1.
			stage = 1;
			resetGame();

			// Create particle array
			particles = new Particle[500];
			for (int i = 0; i < particles.length; i++) {
				particles[i] = new Particle();
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Restores the per-run values: it clears the flags, sets score and livesLost to 0, sets phase
	 * to 2 and parks several x positions at -801, off the left edge. Two things must exist before
	 * it is called: the screen size in GameState, which it reads, and velocity, which it calls.
	 */
	final void resetGame() {
		tick = 0;
		flagB5 = false;
		flagA8 = false;
		guardMet = false;
		guardWalkingLeft = false;
		// The cast applies to the width before the division, so a width of 800 gives 400 and a
		// width of 801 also gives 400.
		halfWidth = (int) GameState.screenWidth / 2;
		walkStep = 16;
		flagE4 = false;
		flagF4 = false;
		flagG4 = false;
		flagH3 = false;
		flagI3 = false;
		flagJ3 = false;
		flagK3 = false;
		flagL3 = false;
		flagM3 = false;
		flagN = false;
		flagO = false;
		flagP = false;
		flagQ = false;
		flagR = false;

		groundY = (int) GameState.screenHeight;
		groundOffset = 220;
		score = 0;
		posR = 0;
		sizeS = 800;
		phase = 2;
		flagY2 = false;
		flagZ2 = false;

		// On an 800-pixel screen, characterX is 400 - 5 = 395, and sizeQ is (int) 88.9 + 2 = 90.
		characterX = (int) (GameState.screenWidth / 2f) - 5;
		sizeQ = (int) (GameState.screenWidth / 9.0f) + 2;
		
		sizeR = 55;
		frame = 0;
		blastFrames = 0;
		imageAk = 800;
		idxAi = 0;
		timeC = 0.0f;
		speedE = 42f;
		sizeO = 55;
		speedF = 0.5f;
		speedG = 0.5f;

		accelH = -1.3f;
		accelI = -1.3f;
		accelJ = -1.3f;
		accelK = -1.3f;
		accelL = -1.3f;
		accelM = -1.3f;
		rateN =  0.09F;
		rateO = 0.45f;
		rateP = 0.37f;
		rateQ = -0.25f;
		rateR = -0.4f;
		rateS = -0.55f;
		rateT = 0.25f;
		livesLost = 0;
		walkingRight = false;
		walking = false;
		flagW3 = false;
		flagV3 = false;
		idxAb = 0;
		
		fallSpeed = 2.8f;

		offsetG = 0;
		offsetH = -(int) GameState.screenHeight;

		blastX = 0;
		blastY = 110;
		guardX = 220;
		posO = 320;

		butterflyX = -801;

		imageAf = -801;
		imageAg = -801;
		imageAh = -801;

		itemX = -801;
		xG = -801;

		xH = -801;
		xI = -801;
		itemFalling = false;
		itemY = -500;
		dropTimer = 400;

		switch (stage) {
		case 1:
			subStage = 0;
		}

		// Only the second argument is stored, so velocityX becomes 0.4 and velocityY becomes 0.
		velocity.setVelocity(-1f, 0.4f, 0, 0);

		// Entry i gets x = -(960.00006 + 10i): entry 0 is at about -960 and entry 199 at about
		// -2950, each 10 pixels apart and all left of the screen.
		for (int i = 0; i < offsetsX.length; i++) {
			offsetsX[i] = -(960.00006f + i * 10.0f);
			offsetsY[i] = 0.4f;
		}
		flagU3 = false;

	}

	/**
	 * The result lies in [min, max), and max must exceed min because Random.nextInt rejects a
	 * bound that is not positive. For example, randomInt(3, 7) is 3 + nextInt(4), so the result is
	 * 3 to 6.
	 */
	final int randomInt(int min, int max) {
		return min + random.nextInt(max - min);
	}

	final float randomFloat(float min, float max) {
		return random.nextFloat() % 1.98f - 0.99f;
	}

	/**
	 * The name is prefixed with "/" so it resolves from the root of the JAR. Any failure, such as
	 * a missing resource, returns null, and the caller stores that null.
	 */
	private static Image loadImage(String name) {
		try {

			return Image.createImage("/" + name);

		} catch (Exception e) {

			return null;

		}

	}

	protected final void pointerDragged(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
		// 2 = released
		gameScene.handlePointer(2, x, y);
	}

	public final void pointerPressed(int x, int y) {
		// 1 = pressed
		gameScene.handlePointer(1, x, y);
	}

	/**
	 * The white fill covers the whole screen before the scene draws, so pixels the scene leaves
	 * untouched do not keep the previous frame.
	 */
	public final void paint(final Graphics graphics) {

		
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, (int)GameState.screenWidth, (int)GameState.screenHeight);
		gameScene.paint(graphics);
	}

	/**
	 * The loop has no exit condition. It sleeps about 60 ms and then queues a repaint, which gives
	 * at most about 16 frames per second. An interrupt is ignored and the loop goes on.
	 */
	public final void run() {
		while (true) {
			try {
				Thread.sleep(60); 

				repaint();
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * The comparisons are strict, so the border counts as outside. For a rectangle with x = 10 and
	 * width 100, touchX values 10 and 110 miss, while 11 to 109 hit.
	 */
	public static boolean isInsideRect(int touchX, int touchY, int rectX,
			int rectY, int rectW, int rectH) {
		
		return touchX > rectX && touchX < rectX + rectW && touchY > rectY
				&& touchY < rectY + rectH;
	}

	/**
	 * Does nothing while sound is off. A player in the PREFETCHED state, which is where stop()
	 * leaves a started player, is closed and rebuilt, so music resumes from the start. start() is
	 * then called unless the player is already STARTED, and every exception is ignored.
	 */
	public final void playBgMusic() {
		try {

			if (GameState.soundEnabled) {
				if (bgPlayer != null
						&& bgPlayer.getState() == Player.PREFETCHED) {
					bgPlayer.deallocate();
					bgPlayer.close();
					bgPlayer = Manager
							.createPlayer(
									getClass()
											.getResourceAsStream(
													"/bg.mid"),
									"audio/midi");
				} 
				if (bgPlayer.getState() != Player.STARTED) {
					bgPlayer.start();
				}
			}
		} catch (Exception e) {

		}
	}

	public final void stopBgMusic() {
		try {
			bgPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same scheme as playBgMusic, applied to the player for /go.mid.
	 */
	public final void playGoMusic() {
		try {
			if (GameState.soundEnabled) {
				if (goPlayer != null
						&& goPlayer.getState() == Player.PREFETCHED) {
					goPlayer.deallocate();
					goPlayer.close();
					goPlayer = Manager
							.createPlayer(
									getClass()
											.getResourceAsStream(
													"/go.mid"),
									"audio/midi");
				} 
				if (goPlayer.getState() != Player.STARTED) {
					goPlayer.start();
				}
			}
		} catch (Exception e) {
		}
	}

	public final void stopGoMusic() {
		try {
			goPlayer.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Gives x as a fraction of the screen width, so 400 on an 800-wide screen gives 0.5. Before
	 * the canvas constructor runs, GameState holds its default width of 128.
	 */
	static float toScale(int pixelX) {
		return pixelX / GameState.screenWidth;
	}
	protected final void keyPressed(int key) {
		gameScene.keyPressed(key);
	}

	protected final void keyReleased(int key) {
		gameScene.keyReleased(key);
	}
	
	public final void exitGame() {
		midlet.notifyDestroyed();
	}

}
