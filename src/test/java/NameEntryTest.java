import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A placing score at the end of a game opens name entry (16 → 9). */
public class NameEntryTest {
    private final GameScreen screen = GameHarness.screen;

    /** Ends a game with this score: step 10, the high-score check. */
    private void gameEndsWith(int score) throws Exception {
        GameHarness.toMenu();
        GameHarness.serially(() -> {
            GameScreen.scoreGauge.setValue(score);
            screen.changeScene(2);
            screen.setSubState(10);
        });
        GameHarness.waitForScene(9);
    }

    @Test
    public void fourLettersThenConfirmStoreTheEntry() throws Exception {
        int[] before = GameScreen.highScores.clone();
        gameEndsWith(before[0] + 1);
        assertEquals(0, GameScreen.selectedSlot);
        assertEquals(0, GameScreen.slotCounts[0]);
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1}, GameScreen.savedTiles[0]);
        // B, I, R, D: RIGHT moves one tile, DOWN one row of seven
        GameHarness.press(Canvas.RIGHT);
        GameHarness.press(Canvas.FIRE);
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.FIRE);
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.RIGHT);
        GameHarness.press(Canvas.RIGHT);
        GameHarness.press(Canvas.FIRE);
        GameHarness.press(Canvas.UP);
        GameHarness.press(Canvas.UP);
        GameHarness.press(Canvas.FIRE);
        // the fourth letter moves the cursor onto the confirm tile
        GameHarness.waitFor("the confirm tile", () -> screen.cursorTile == 27);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(10);
        assertEquals(before[0] + 1, GameScreen.highScores[0]);
        assertEquals(before[0], GameScreen.highScores[1]);
        assertEquals(4, GameScreen.slotCounts[0]);
        assertArrayEquals(new byte[] {1, 8, 17, 3, -1, -1}, GameScreen.savedTiles[0]);
        assertEquals(0, GameScreen.selectedSlot);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(0);
        assertEquals(-1, GameScreen.selectedSlot);
    }

    /** Tile 26 deletes the last letter; back discards the entry and moves the lower slots up. */
    @Test
    public void deleteTakesTheLastLetterAndBackDiscards() throws Exception {
        int[] before = GameScreen.highScores.clone();
        gameEndsWith(before[1] + 1);
        int slot = GameScreen.selectedSlot;
        assertEquals(before[0] > before[1] + 1 ? 1 : 0, slot);
        GameHarness.press(Canvas.FIRE);
        GameHarness.press(Canvas.RIGHT);
        GameHarness.press(Canvas.FIRE);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(Canvas.DOWN);
        }
        for (int i = 0; i < 4; i++) {
            GameHarness.press(Canvas.RIGHT);
        }
        assertEquals(26, screen.cursorTile);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitFor("the letter deleted", () -> GameScreen.slotCounts[slot] == 1);
        assertArrayEquals(new byte[] {0, -1, -1, -1, -1, -1}, GameScreen.savedTiles[slot]);
        GameHarness.command(screen.backCommand);
        GameHarness.waitForScene(0);
        assertArrayEquals(before, GameScreen.highScores);
        assertEquals(0, GameScreen.scoreGauge.getValue());

        // a later game that places nowhere goes to the menu and leaves every slot as it is
        byte[][] tiles = GameHarness.tiles();
        GameHarness.serially(() -> {
            screen.changeScene(2);
            screen.setSubState(10);
        });
        GameHarness.waitFor("the high-score check", () -> GameScreen.currentScene != 2);
        assertEquals(0, GameScreen.currentScene);
        assertArrayEquals(tiles, GameHarness.tiles());
    }
}
