/*
 * Static values shared across the game: the current state code, the screen size, the sound switch
 * and three flags, with defaults set when the class loads.
 */
package evvoTia;

public final class GameState {

    public static int state;
	public static float screenHeight;
	public static float screenWidth;
    public static boolean flagB;
	public static boolean flagC;
	public static boolean flagD;
    public static boolean soundEnabled;

    static {
        GameState.state = 0;
        GameState.screenWidth = 128f;
        GameState.screenHeight = 128f;
        GameState.soundEnabled = true;
        GameState.flagB = false;
        GameState.flagC = false;
        GameState.flagD = false;
    }
}
