/*
 * The MIDlet entry point. On the first start it builds the GameCanvas, shows it and runs the
 * canvas on a new thread. When paused while GameState.state is 9, it stops walking and the music
 * and sets the state to 4.
 */
package evvoTia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EvvoTia extends MIDlet {
    private GameCanvas canvas;
    public boolean gamestart = false;

    public void startApp() {
		try {
            // The gamestart flag keeps a later startApp call, such as a resume after a pause, from
            // building a second canvas and repaint thread.
            if(!gamestart) {
                canvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(canvas);
                new Thread(canvas).start();
                gamestart = true;
            }
        } catch (Exception e) {
        }
    }

    protected void pauseApp() {
		try {
            if (GameState.state == 9) {
				canvas.walking = false;
				canvas.stopBgMusic();
                GameState.state = 4;
            }
        } catch (Exception e) {
        }
    }

    protected void destroyApp(boolean unconditional) {
    }
}
