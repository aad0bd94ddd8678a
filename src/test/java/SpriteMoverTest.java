/*
 * Runs SpriteMover command queues one playNext call at a time. Each call moves the sprite a step
 * or counts down a delay, and returns false while commands remain. It returns true once, on the
 * call after the queue runs out, and padInt's field format is checked on its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** SpriteMover's queue of text-encoded commands, run by playNext. */
public class SpriteMoverTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own sprite, and restart sets
     * its starting point.
     */
    private final SpriteMover sprite = new SpriteMover(60, 10, 10, false);

    @Test
    public void padIntFillsFiveCharacterFields() {
        assertEquals("   42", SpriteMover.padInt(42));
        assertEquals("  -10", SpriteMover.padInt(-10));
        // Numbers longer than five characters are not cut.
        assertEquals("-10000", SpriteMover.padInt(-10000));
    }

    @Test
    public void moveWithNegativeStepsReachesXThenTheQueueEndsOnce() {
        sprite.restart(100, 50, 0, 0);
        sprite.addMoveCommand(80, 50, -10, 0);
        assertFalse(sprite.playNext(60));
        assertEquals(90, sprite.posX);
        assertFalse(sprite.playNext(60));
        assertEquals(80, sprite.posX);
        assertTrue(sprite.playNext(60));
        assertFalse(sprite.playNext(60));
    }

    @Test
    public void moveSnapsToYOneStepAhead() {
        sprite.restart(0, 10, 0, 0);
        // The first call leaves y at 10 and the second lands on 20, skipping 15. The queued delay
        // keeps the queue from ending.
        sprite.addMoveCommand(0, 20, 0, 5);
        sprite.addDelayCommand(100);
        assertFalse(sprite.playNext(30));
        assertEquals(10, sprite.posY);
        assertFalse(sprite.playNext(30));
        assertEquals(20, sprite.posY);
    }

    @Test
    public void arcRisesThenFallsBackToTheRoad() {
        int road = GameConfig.groundY - GameConfig.tileHeight;
        // gameMode is static and shared, so the test sets it to 2 for the arcs and puts back 0 at
        // the end.
        GameScreen.gameMode = 2;
        sprite.restart(0, road, 0, 0);
        // the second arc rises and falls like the first
        sprite.addArcCommand(1000, 3000, road);
        sprite.addArcCommand(1000, 3000, road);
        int[] heights = {3, 5, 6, 6, 5, 3};
        for (int arc = 0; arc < 2; arc++) {
            for (int h : heights) {
                assertFalse(sprite.playNext(60));
                assertEquals(road - h, sprite.posY);
            }
            assertFalse(sprite.playNext(60));
            assertEquals(road, sprite.posY);
        }
        assertTrue(sprite.playNext(60));
        GameScreen.gameMode = 0;
    }

    @Test
    public void zeroDelayHoldsTheQueue() {
        sprite.restart(0, 0, 0, 0);
        sprite.addDelayCommand(0);
        for (int i = 0; i < 5; i++) {
            assertFalse(sprite.playNext(1000));
        }
        // Two 60 steps pass the 100 delay, and the next call, even with 0, reports the end of the
        // queue.
        sprite.restart(0, 0, 0, 0);
        sprite.addDelayCommand(100);
        assertFalse(sprite.playNext(60));
        assertFalse(sprite.playNext(60));
        assertTrue(sprite.playNext(0));
    }
}
