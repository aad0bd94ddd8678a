/*
 * Drives the main menu on the live emulator with GameHarness key presses and checks the scenes and
 * fields each key reaches. Every test begins with toMenu, so the cursor starts on entry 0. Every
 * test also ends back in scene 0 for the next one. As the tests use them, entry 0 starts a run,
 * entry 1 opens settings (scene 3), entry 2 the ranking (scene 10) and entry 3 help (scene 5). UP
 * from entry 0 wraps to entry 4.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The main menu and the screens it opens. */
public class MenuTest {
    private final GameScreen screen = GameHarness.screen;

    /** UP and DOWN wrap through the five entries, FIRE opens the entry's scene. */
    @Test
    public void arrowsWrapAndFireOpensEachEntry() throws Exception {
        GameHarness.toMenu();
        GameHarness.press(Canvas.UP);
        assertEquals(4, screen.mainMenu.cursorIndex);
        GameHarness.press(Canvas.DOWN);
        assertEquals(0, screen.mainMenu.cursorIndex);
        // The scene opened by entries 1 to 3. Entry n is reached with n presses of DOWN from entry
        // 0.
        int[] scenes = {3, 10, 5};
        for (int entry = 1; entry <= 3; entry++) {
            for (int i = 0; i < entry; i++) {
                GameHarness.press(Canvas.DOWN);
            }
            GameHarness.press(Canvas.FIRE);
            GameHarness.waitForScene(scenes[entry - 1]);
            GameHarness.toMenu();
        }
        // Entry 0 starts a run, which is ready once step 8 is reached.
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForStep(8);
        GameHarness.toMenu();
    }

    /** UP/DOWN pick the row, LEFT/RIGHT cycle its values with wrapping, OK returns. */
    @Test
    public void settingsCycleDifficultyAndSound() throws Exception {
        GameHarness.toMenu();
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(3);
        int[] settings = GameHarness.settings();
        // The asserts read the live array, so each press can be checked without reading it again.
        // The defaults are difficulty 1 and sound 0.
        assertArrayEquals(new int[] {1, 0}, settings);
        // Difficulty has three values: RIGHT goes 1 → 2 → 0.
        GameHarness.press(Canvas.RIGHT);
        assertEquals(2, settings[0]);
        GameHarness.press(Canvas.RIGHT);
        assertEquals(0, settings[0]);
        // LEFT wraps the other way, from 0 to 2.
        GameHarness.press(Canvas.LEFT);
        assertEquals(2, settings[0]);
        GameHarness.press(Canvas.DOWN);
        // Sound has two values: LEFT goes 0 → 1 → 0.
        GameHarness.press(Canvas.LEFT);
        assertEquals(1, settings[1]);
        GameHarness.press(Canvas.LEFT);
        assertEquals(0, settings[1]);
        GameHarness.press(Canvas.UP);
        GameHarness.press(Canvas.RIGHT);
        GameHarness.press(Canvas.RIGHT);
        // Two presses of RIGHT from 2 go to 0 and then 1, which restores the defaults for later
        // tests.
        assertArrayEquals(new int[] {1, 0}, settings);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(0);
    }

    /** The help text in pages, clamped at both ends; OK returns. */
    @Test
    public void helpPagesAreClamped() throws Exception {
        GameHarness.toMenu();
        for (int i = 0; i < 3; i++) {
            GameHarness.press(Canvas.DOWN);
        }
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(5);
        // textList is a private static field, read by reflection.
        ScrollList help = (ScrollList) GameHarness.get(GameScreen.class, "textList");
        assertArrayEquals(GameConfig.helpLines, help.items);
        GameHarness.press(Canvas.UP);
        waitForPage(0);
        // Eight lines per page, rounded up. For example, 17 lines give (17 + 7) / 8 = 3 pages.
        int pages = (GameConfig.helpLines.length + 7) / 8;
        // Two extra presses past the last page show that DOWN stops there.
        for (int i = 0; i < pages + 2; i++) {
            GameHarness.press(Canvas.DOWN);
        }
        waitForPage(pages - 1);
        GameHarness.press(Canvas.UP);
        waitForPage(pages - 2);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(0);
    }

    private static void waitForPage(int page) throws Exception {
        // A page counts only once the list has finished repainting.
        GameHarness.waitFor("page " + page, () -> !ScrollList.needsRepaint && ScrollList.pageIndex == page);
    }

    /** The ranking holds the five scores with their names; OK returns. */
    @Test
    public void rankingShowsTheSavedScores() throws Exception {
        GameHarness.toMenu();
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(10);
        // with no saved record, the one default entry
        assertEquals(500, GameScreen.highScores[0]);
        assertEquals(4, GameScreen.slotCounts[0]);
        // The four name tiles are followed by -1 in each unused position.
        assertArrayEquals(new byte[] {4, 17, 3, 14, -1, -1}, GameScreen.savedTiles[0]);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(0);
    }
}
