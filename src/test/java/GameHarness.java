/*
 * Shared driver for the tests that run against the live game. start boots the emulator once and
 * caches the current GameScreen in a static field that other test classes read in their field
 * initialisers. Those classes therefore depend on the suite running StartTest first. waitFor polls
 * a condition until a deadline. serially hands work to the display's event thread and rethrows any
 * failure on the calling thread. The key, command and menu helpers are built on serially, get and
 * set reach private fields by reflection, and Bot plays a run on a background thread.
 */
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet once per test JVM in MicroEmulator's headless host, with the MIDlet
 * loaded by the system class loader so the tests read the same classes, and drives it through the
 * game's own key and command handlers on the emulator's event thread.
 */
public class GameHarness {
    /**
     * null until start has run. After that it is the one GameScreen every test drives.
     */
    public static GameScreen screen;

    /**
     * synchronized so that only the first caller boots the emulator. Later calls return the cached
     * screen.
     */
    public static synchronized GameScreen start() throws Exception {
        if (screen == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            // Waits until the MIDlet has published its Display and GameScreen is the current
            // Displayable.
            waitFor("the display", () -> GameMIDlet.currentDisplay != null
                    && GameMIDlet.currentDisplay.getCurrent() instanceof GameScreen);
            screen = (GameScreen) GameMIDlet.currentDisplay.getCurrent();
        }
        return screen;
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, condition, 60000);
    }

    /**
     * Polls until the condition holds and throws an AssertionError after the deadline. The message
     * includes the scene and step the game was stuck in.
     */
    public static void waitFor(String what, Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (scene " + GameScreen.currentScene
                        + ", step " + screen.sceneStep + ")");
            }
            // Sleeps 2 ms between polls.
            Thread.sleep(2);
        }
    }

    public static void waitForScene(int scene) throws Exception {
        waitFor("scene " + scene, () -> GameScreen.currentScene == scene);
    }

    public static void waitForStep(int step) throws Exception {
        // A step only counts while the game is in scene 2.
        waitFor("step " + step, () -> GameScreen.currentScene == 2 && screen.sceneStep == step);
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs on the emulator's event thread, between two paints, as key events do. */
    public static void serially(Action action) throws Exception {
        // Single-element arrays let the lambda pass its outcome back to the waiting thread.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        GameMIDlet.currentDisplay.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done[0] = true;
        });
        // Gives the event thread 10 seconds. The wait ends only after the action has run, so
        // callers see its effects.
        waitFor("the event thread", () -> done[0], 10000);
        // Checked exceptions are rethrown as they are, and anything else is rethrown as an Error.
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    public static void keyDown(int gameAction) throws Exception {
        // Converts the game action to the device key code and calls the screen's own handler, as a
        // real key event would.
        serially(() -> screen.keyPressed(screen.getKeyCode(gameAction)));
    }

    public static void keyUp(int gameAction) throws Exception {
        serially(() -> screen.keyReleased(screen.getKeyCode(gameAction)));
    }

    /** Presses and releases the key bound to a Canvas game action. */
    public static void press(int gameAction) throws Exception {
        keyDown(gameAction);
        keyUp(gameAction);
    }

    public static void command(Command command) throws Exception {
        serially(() -> screen.commandAction(command, screen));
    }

    /** Back to the main menu with its cursor on 开 始, through the screens' own keys. */
    public static void toMenu() throws Exception {
        start();
        // If another Displayable has taken the display, GameScreen is put back first.
        if (GameMIDlet.currentDisplay.getCurrent() != screen) {
            serially(() -> GameMIDlet.currentDisplay.setCurrent(screen));
        }
        long end = System.currentTimeMillis() + 60000;
        int scene;
        // Each pass takes the way out of the current scene. During a run (step 8) it uses the menu
        // command. In the pause menu (scene 12) it moves the cursor to entry 3 and fires. In name
        // entry (scene 9) it uses back. In the listed info scenes and step 11 it presses FIRE. Any
        // other scene is left to move on by itself.
        while ((scene = GameScreen.currentScene) != 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no way back to the menu from scene " + scene + ", step " + screen.sceneStep);
            }
            if (scene == 2 && screen.sceneStep == 8) {
                command(screen.menuCommand);
            } else if (scene == 12) {
                while (screen.pauseMenu.cursorIndex != 3) {
                    press(Canvas.DOWN);
                }
                press(Canvas.FIRE);
            } else if (scene == 9) {
                command(screen.backCommand);
            } else if (scene == 3 || scene == 5 || scene == 10 || scene == 26 || scene == 7 || scene == 23
                    || scene == 2 && screen.sceneStep == 11) {
                press(Canvas.FIRE);
            }
            Thread.sleep(50);
        }
        // Once in scene 0, DOWN wraps the cursor round to entry 0.
        while (screen.mainMenu.cursorIndex != 0) {
            press(Canvas.DOWN);
        }
    }

    /** From the main menu: 开 始, then waits for the run to begin. */
    public static void newGame() throws Exception {
        toMenu();
        press(Canvas.FIRE);
        waitForStep(8);
    }

    public static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, so the receiver is null.
        return field(target, name).get(target instanceof Class ? null : target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static int[] settings() throws Exception {
        return (int[]) get(GameScreen.class, "settings");
    }

    /** A copy of the five score slots' name tiles. */
    public static byte[][] tiles() {
        byte[][] tiles = new byte[5][];
        for (int i = 0; i < 5; i++) {
            // Clones each slot so that later changes by the game do not alter the copy.
            tiles[i] = GameScreen.savedTiles[i].clone();
        }
        return tiles;
    }

    public static int lives() throws Exception {
        return ((NumberCounter) get(GameScreen.class, "lives")).getValue();
    }

    /**
     * Plays the run with the game's keys until stopped: a big jump (FIRE) over what stands on the
     * ground, DOWN held under an overhang (pose 8).
     */
    public static class Bot extends Thread {
        /**
         * volatile so that the loop sees the false written by finish.
         */
        private volatile boolean running = true;

        public Bot() {
            // As a daemon thread it cannot keep the JVM alive. It begins playing as soon as it is
            // built.
            setDaemon(true);
            start();
        }

        public void run() {
            boolean ducking = false;
            try {
                while (running) {
                    if (GameScreen.currentScene == 2 && screen.sceneStep == 8) {
                        int speed = (Integer) get(screen, "scrollSpeed");
                        // The look-ahead grows with speed. At scroll speed 3 it is tileWidth + 14.
                        int trigger = GameConfig.tileWidth + 2 * speed + 8;
                        boolean overhang = false, obstacle = false;
                        for (Hero e : GameScreen.enemies) {
                            // Enemies at x -999 or with zero width are skipped. Only those between
                            // x 30 and the trigger count.
                            if (e.posX != -999 && e.width != 0 && e.posX <= trigger && e.posX > 30) {
                                overhang |= e.pose == 8;
                                obstacle |= e.pose <= 4;
                            }
                        }
                        int mode = GameScreen.gameMode;
                        // It ducks only outside modes 1, 2 and 3, and jumps only in modes 0 and 5.
                        // Ducking takes priority over jumping.
                        if (overhang && mode != 1 && mode != 2 && mode != 3) {
                            keyDown(Canvas.DOWN);
                            ducking = true;
                        } else if (!overhang && ducking) {
                            keyUp(Canvas.DOWN);
                            ducking = false;
                        } else if (obstacle && (mode == 0 || mode == 5)) {
                            keyDown(Canvas.FIRE);
                        }
                    }
                    Thread.sleep(2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void finish() throws InterruptedException {
            running = false;
            // Waits for the loop to exit, so no key event from the bot follows finish.
            join();
        }
    }
}
