package evvoTia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EvvoTia extends MIDlet {
    private GameCanvas canvas;
    public boolean gamestart = false;

    public void startApp() {
        int state;
		try {
            if(!gamestart) {
                canvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(canvas);
                Thread t;
				(t = new Thread(canvas)).start();
                gamestart = true;
            } else {
                state = evvoTia.GameState.state;
            }
        } catch (Exception e) {
            return ;
        }
    }

    protected void pauseApp() {
		try {
            if (GameState.state == 9) {
				canvas.walking = false;
				canvas.stopBgMusic();
                GameState.state = 4;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    protected void destroyApp(boolean unconditional) {
        return;
    }
}
