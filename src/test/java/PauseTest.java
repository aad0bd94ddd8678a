/*
 * Drives the pause menu through the shared harness. The menu command or hiding the screen opens
 * scene 12, and an entry is chosen by moving the cursor and pressing FIRE. Entry 0 resumes the run
 * and entry 1 shows the controls in scene 26. Entry 2 toggles sound and its label, and entry 3
 * returns to the main menu with no music player left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** The pause menu, opened by the soft key in the run or by hiding the screen. */
public class PauseTest {
    private final GameScreen screen = GameHarness.screen;

    private void select(int entry) throws Exception {
        // Presses UP until the cursor rests on the entry, then FIRE acts on it.
        while (screen.pauseMenu.cursorIndex != entry) {
            GameHarness.press(Canvas.UP);
        }
        GameHarness.press(Canvas.FIRE);
    }

    @Test
    public void resumeHelpSoundAndMainMenu() throws Exception {
        GameHarness.newGame();
        GameHarness.command(screen.menuCommand);
        GameHarness.waitForScene(12);
        select(0);
        GameHarness.waitForStep(8);
        // The distance is read once step 8 is reached, so a later, larger value shows the run
        // moves again after resuming.
        int distance = (Integer) GameHarness.get(screen, "distance");
        GameHarness.waitFor("the run to go on", () -> (Integer) GameHarness.get(screen, "distance") > distance);

        GameHarness.command(screen.menuCommand);
        GameHarness.waitForScene(12);
        select(1);
        GameHarness.waitForScene(26);
        ScrollList controls = (ScrollList) GameHarness.get(GameScreen.class, "textList");
        GameHarness.waitFor("the controls", () -> controls.items == GameConfig.controlLines);
        GameHarness.press(Canvas.DOWN);
        GameHarness.waitFor("the second page", () -> !ScrollList.needsRepaint && ScrollList.pageIndex == 1);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(12);

        select(2);
        // Setting 1 follows the sound entry, and one more FIRE on that entry flips it and rewrites
        // the entry's label.
        assertEquals(1, GameHarness.settings()[1]);
        assertEquals("声音:关闭", label(2));
        GameHarness.press(Canvas.FIRE);
        assertEquals(0, GameHarness.settings()[1]);
        assertEquals("声音:打开", label(2));

        select(3);
        GameHarness.waitForScene(0);
        assertNull(MusicTest.instance().p);
    }

    /** Hiding the screen during the run opens the pause menu. */
    @Test
    public void hiddenScreenPauses() throws Exception {
        GameHarness.newGame();
        // Making a Form current hides the game screen, and bringing the screen back shows the
        // pause menu rather than the run.
        GameHarness.serially(() -> GameMIDlet.currentDisplay.setCurrent(new Form("call")));
        GameHarness.waitFor("the screen hidden", () -> !screen.isShown());
        GameHarness.serially(() -> GameMIDlet.currentDisplay.setCurrent(screen));
        GameHarness.waitForScene(12);
        GameHarness.toMenu();
    }

    private String label(int index) throws Exception {
        // Reads the menu's items array by field name to get an entry's text.
        return ((UiItem[]) GameHarness.get(screen.pauseMenu, "items"))[index].text;
    }
}
