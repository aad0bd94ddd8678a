/*
 * Runs against the live emulator and checks that the menu's exit entry writes the record that a
 * new GameMIDlet reads on start. It sets difficulty 2 and sound 1 through the settings screen. It
 * copies the score table and name tiles, exits, and then reads record 1 of the "save" store field
 * by field. Then it clears the scores and counts and builds a new MIDlet to show that they come
 * back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** 退 出 saves the record and ends the MIDlet; the next start reads it back. Runs last. */
public class ExitTest {
    private final GameScreen screen = GameHarness.screen;

    @Test
    public void exitSavesTheRecordThatTheNextStartReads() throws Exception {
        GameHarness.toMenu();
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitForScene(3);
        // On the settings screen, RIGHT moves difficulty from 1 to 2, DOWN moves to the sound row,
        // and RIGHT moves sound from 0 to 1.
        GameHarness.press(Canvas.RIGHT);
        GameHarness.press(Canvas.DOWN);
        GameHarness.press(Canvas.RIGHT);
        assertArrayEquals(new int[] {2, 1}, GameHarness.settings());
        GameHarness.press(Canvas.FIRE);
        GameHarness.toMenu();
        int[] scores = GameScreen.highScores.clone();
        int[] counts = GameScreen.slotCounts.clone();
        byte[][] tiles = GameHarness.tiles();

        // UP from entry 0 wraps to entry 4, the exit entry.
        GameHarness.press(Canvas.UP);
        // A key press alone triggers the exit, which ends with the game loop's thread field set to
        // null.
        GameHarness.keyDown(Canvas.FIRE);
        GameHarness.waitFor("the loop to stop", () -> screen.thread == null);

        // The record is opened only after the loop has stopped, so the save is complete.
        RecordStore rs = RecordStore.openRecordStore("save", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertEquals(2, in.readInt());
        assertEquals(1, in.readInt());
        for (int i = 0; i < 5; i++) {
            byte[] slot = new byte[6];
            in.readFully(slot);
            assertArrayEquals(tiles[i], slot);
            assertEquals(scores[i], in.readInt());
            assertEquals(counts[i], in.readInt());
        }
        // The record is exactly 2 * 4 + 5 * (6 + 4 + 4) = 78 bytes, with nothing left after the
        // last slot.
        assertEquals(0, in.available());

        Arrays.fill(GameScreen.highScores, 0, 5, 0);
        Arrays.fill(GameScreen.slotCounts, 0, 5, 0);
        // Building the MIDlet reloads the settings and the table from the record, over the cleared
        // arrays.
        new GameMIDlet();
        assertArrayEquals(new int[] {2, 1}, GameHarness.settings());
        assertArrayEquals(scores, GameScreen.highScores);
        assertArrayEquals(counts, GameScreen.slotCounts);
    }
}
