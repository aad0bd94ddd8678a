/*
 * Tests AnimatedPanel on its own, without the emulator, by calling its methods and reading its
 * public fields. The first test checks that grow and shrink move the panel's box between full size
 * and nothing, returning true only at the end. The second queues a rectangle, a wait and a text
 * command, hides the panel, then feeds step fixed elapsed times and checks which stage flags are
 * set after each call. Both tests call reset before anything else.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimatedPanelTest {
    // middle point (100, 100), grown to 60 x 40; a step every 10 ms
    private final AnimatedPanel panel = new AnimatedPanel(10, 100, 100, 60, 40, 0xffffff, 2);

    @Test
    public void growAndShrinkClampToTheirEnds() {
        panel.reset();
        int ticks = 0;
        // grow returns false while the box is still growing; four false returns come before the
        // true one. The final box is centred on (100, 100): 100 - 60/2 = 70 and 100 - 40/2 = 80.
        while (!panel.grow(10, 7, 7)) {
            ticks++;
        }
        assertEquals(4, ticks);
        assertEquals(70, panel.curX);
        assertEquals(80, panel.curY);
        assertEquals(60, panel.curWidth);
        assertEquals(40, panel.curHeight);
        // The first shrink call from full size does not finish the shrink.
        assertFalse(panel.shrink(5, 7, 7));
        ticks = 0;
        while (!panel.shrink(10, 7, 7)) {
            ticks++;
        }
        assertEquals(4, ticks);
        // Fully shrunk, the box has zero width and its left edge has returned to the middle, x =
        // 100.
        assertEquals(100, panel.curX);
        assertEquals(0, panel.curWidth);
    }

    @Test
    public void stagesRunInOrderAndWaitForShow() {
        panel.reset();
        panel.addRectCommand(0, 0, 0, 0, 5, 5);
        panel.addWaitCommand(50);
        panel.addTextCommand(0, 0, "1", 0);
        panel.hide();
        int steps = 0;
        // Stage 0 finishes after three 10 ms steps.
        while (!panel.stageDone[0]) {
            panel.step(10, 10, 10);
            steps++;
        }
        assertEquals(3, steps);
        panel.step(10, 10, 10);
        // The next step marks the panel for repainting, but stage 1 is not finished yet.
        assertTrue(panel.dirty);
        assertFalse(panel.stageDone[1]);
        // the wait command takes 50 ms: 30 here, 30 more, then the text command
        panel.step(30, 10, 10);
        panel.step(30, 10, 10);
        panel.step(0, 10, 10);
        panel.step(0, 10, 10);
        assertTrue(panel.stageDone[1]);
        // Five more seconds do not finish stage 2, because that stage waits for show.
        for (int i = 0; i < 5; i++) {
            panel.step(1000, 10, 10);
        }
        assertFalse(panel.stageDone[2]);
        panel.show();
        panel.step(0, 10, 10);
        assertTrue(panel.stageDone[2]);
        // Stage 3 needs 1500 ms: 1499 ms leave it unfinished, and one more millisecond finishes
        // it.
        assertFalse(panel.step(1499, 10, 10));
        assertFalse(panel.stageDone[3]);
        panel.step(1, 10, 10);
        assertTrue(panel.stageDone[3]);
        while (!panel.stageDone[4]) {
            panel.step(10, 10, 10);
        }
        // step returns true once stage 4 has finished.
        assertTrue(panel.step(0, 10, 10));
    }
}
