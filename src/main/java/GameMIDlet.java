/*
 * Ties the game screen to the MIDlet lifecycle. startApp shows the screen, pauseApp stops the
 * music, and destroyApp and exitGame stop both the loop and the music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameScreen gameScreen;
    public static Display currentDisplay;

    public GameMIDlet() {
        gameScreen = new GameScreen(this);
    }

    public void startApp() {
        // The static Display is set only once, so the loop starts on the first startApp and a
        // resume just shows the screen again.
        if (currentDisplay == null) {
            currentDisplay = Display.getDisplay(this);
            gameScreen.startLoop();
        }

        // 显示播放画面
        currentDisplay.setCurrent(gameScreen);
    }

    public void pauseApp() {
        MusicPlayer.stopMusic();
    }

    public void destroyApp(boolean unconditional) {
        gameScreen.stopLoop();
        MusicPlayer.stopMusic();
    }

    public void exitGame() {
        gameScreen.stopLoop();
        destroyApp(true);
        notifyDestroyed();
    }
}
