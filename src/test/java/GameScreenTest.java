/*
 * Runs against the live screen from GameHarness. It calls GameScreen methods on the event thread
 * through serially and reads private state by reflection. Tests that change the score table or the
 * saved record put them back afterwards, either in a finally block or by saving the original
 * scores again. Later suite classes, up to ExitTest, rely on that state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** GameScreen's map reader, high-score table, saved record and soft commands. */
public class GameScreenTest {
    private final GameScreen screen = GameHarness.screen;

    /**
     * mapRows is private, so it is read by reflection. Each row holds four ints.
     */
    private int[][] rows() throws Exception {
        return (int[][]) GameHarness.get(screen, "mapRows");
    }

    @Test
    public void loadMapReadsCrlfRowsUpToTheLastLine() throws Exception {
        GameHarness.toMenu();
        // Three rows are read from the test resource. Row 3, past the last line, stays filled with
        // -1.
        GameHarness.serially(() -> screen.loadMap("/rows.txt"));
        int[][] rows = rows();
        assertArrayEquals(new int[] {10, 5, 2, 0}, rows[0]);
        assertArrayEquals(new int[] {20, -5, 3, 1}, rows[1]);
        assertArrayEquals(new int[] {30, 7, 6, 0}, rows[2]);
        assertArrayEquals(new int[] {-1, -1, -1, -1}, rows[3]);
        // A resource that does not exist leaves the rows reset to -1 rather than keeping the
        // previous map.
        GameHarness.serially(() -> screen.loadMap("/no-such-map.txt"));
        assertArrayEquals(new int[] {-1, -1, -1, -1}, rows()[0]);
    }

    @Test
    public void insertHighScoreKeepsOrderAndOlderTies() throws Exception {
        GameHarness.toMenu();
        int[] scores = GameScreen.highScores.clone();
        int[] counts = GameScreen.slotCounts.clone();
        byte[][] tiles = GameHarness.tiles();
        int score = GameScreen.scoreGauge.getValue();
        try {
            GameHarness.serially(() -> {
                System.arraycopy(new int[] {500, 400, 300, 200, 100}, 0, GameScreen.highScores, 0, 5);
                System.arraycopy(new int[] {1, 2, 3, 4, 0, 0}, 0, GameScreen.slotCounts, 0, 6);
                GameScreen.selectedSlot = -1;
                GameScreen.scoreGauge.setValue(50);
                // 50 is below all five scores, so no slot is chosen.
                screen.insertHighScore();
                assertEquals(-1, GameScreen.selectedSlot);
                // 300 ties with slot 2 and goes below the older entry. Slot 3 is chosen, slots 3
                // and 4 shift down one place, and slot 3 keeps its old values, as the asserts
                // show.
                GameScreen.scoreGauge.setValue(300);
                screen.insertHighScore();
            });
            assertEquals(3, GameScreen.selectedSlot);
            // slot 5 keeps the entry pushed out of slot 4
            assertArrayEquals(new int[] {500, 400, 300, 200, 200, 100}, GameScreen.highScores);
            assertArrayEquals(new int[] {1, 2, 3, 4, 4, 0}, GameScreen.slotCounts);
        } finally {
            System.arraycopy(scores, 0, GameScreen.highScores, 0, 6);
            System.arraycopy(counts, 0, GameScreen.slotCounts, 0, 6);
            for (int i = 0; i < 5; i++) {
                GameScreen.savedTiles[i] = tiles[i];
            }
            GameScreen.selectedSlot = -1;
            GameScreen.scoreGauge.setValue(score);
        }
    }

    @Test
    public void savedRecordRoundTripsAndNoRecordGivesTheDefaultEntry() throws Exception {
        GameHarness.toMenu();
        int[] scores = GameScreen.highScores.clone();
        GameHarness.serially(() -> {
            // Saves, then spoils the scores and difficulty. loadSettings brings both back from the
            // record.
            screen.saveGame();
            Arrays.fill(GameScreen.highScores, 0, 5, 7);
            GameHarness.settings()[0] = 0;
            screen.loadSettings();
        });
        assertArrayEquals(scores, GameScreen.highScores);
        assertEquals(1, GameHarness.settings()[0]);

        // With no record store, loadSettings falls back to a single default entry: 500 points with
        // a four-tile name.
        RecordStore.deleteRecordStore("save");
        GameHarness.serially(() -> {
            Arrays.fill(GameScreen.highScores, 0);
            screen.loadSettings();
        });
        assertArrayEquals(new int[] {500, 0, 0, 0, 0, 0}, GameScreen.highScores);
        assertEquals(4, GameScreen.slotCounts[0]);
        assertArrayEquals(new byte[] {4, 17, 3, 14}, Arrays.copyOf(GameScreen.savedTiles[0], 4));
        System.arraycopy(scores, 0, GameScreen.highScores, 0, 6);
        // Saves the original scores again so that later tests read a real record.
        GameHarness.serially(() -> screen.saveGame());
    }

    @Test
    public void setCommandsAddsOneCommandPerDigit() throws Exception {
        GameHarness.toMenu();
        // getCommands is a private method of MicroEmulator's Displayable, so it is called by
        // reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // Each digit adds one command, tens first. 14 gives ok then back, 23 gives menu then
        // blank, and 13 gives ok then blank.
        GameHarness.serially(() -> screen.setCommands(14));
        assertEquals(Arrays.asList(screen.okCommand, screen.backCommand), commands.invoke(screen));
        GameHarness.serially(() -> screen.setCommands(23));
        assertEquals(Arrays.asList(screen.menuCommand, screen.blankCommand), commands.invoke(screen));
        GameHarness.serially(() -> screen.setCommands(13));
        assertEquals(Arrays.asList(screen.okCommand, screen.blankCommand), commands.invoke(screen));
    }
}
