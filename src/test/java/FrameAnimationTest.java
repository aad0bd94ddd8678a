/*
 * Tests FrameAnimation's timing and frame stepping on plain instances. The asserts show a delay of
 * 100 ms: an update must go past it to advance a frame, and the time beyond the delay is not
 * carried over. A non-looping animation stays on its last frame and returns true, while a looping
 * one goes back to frame 0. nextFrame does not move onto an empty slot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrameAnimationTest {
    /**
     * Fills only the first filled of slots frames, at x = 0, 10, 20 …, and starts at (0, 0).
     */
    private FrameAnimation animation(int slots, int filled, boolean loop) {
        FrameAnimation a = new FrameAnimation(slots, 10, 10, 2, 100);
        for (int i = 0; i < filled; i++) {
            a.addFrame(i * 10, 0);
        }
        a.start(0, 0, loop);
        return a;
    }

    @Test
    public void delayMustBeExceededAndOvershootIsDropped() {
        FrameAnimation a = animation(3, 3, false);
        assertFalse(a.update(100));
        assertEquals(0, a.frameIndex);
        // 100 + 60 = 160 goes past the delay, so the frame advances to 1.
        assertFalse(a.update(60));
        assertEquals(1, a.frameIndex);
        // 60 of the 160 was overshoot: 90 more does not reach the next frame
        assertFalse(a.update(90));
        assertEquals(1, a.frameIndex);
    }

    @Test
    public void nonLoopingEndsOnItsLastFrameAndLoopingStartsOver() {
        FrameAnimation once = animation(2, 2, false);
        assertFalse(once.update(101));
        // The second update past the delay reaches the last of two frames. From then on, every
        // update returns true and the index stays at 1.
        assertTrue(once.update(101));
        assertEquals(1, once.frameIndex);
        assertTrue(once.update(101));
        FrameAnimation loop = animation(2, 2, true);
        loop.update(101);
        // A looping animation wraps from frame 1 to frame 0 and reports false.
        assertFalse(loop.update(101));
        assertEquals(0, loop.frameIndex);
    }

    @Test
    public void nextFrameStopsAtAnUnfilledSlot() {
        FrameAnimation a = animation(5, 2, false);
        // With 2 of 5 slots filled, nextFrame moves to frame 1 and then refuses to move onto empty
        // slot 2.
        assertTrue(a.nextFrame());
        assertFalse(a.nextFrame());
        assertEquals(1, a.frameIndex);
    }
}
