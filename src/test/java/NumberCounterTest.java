/*
 * Checks NumberCounter's stepping and clamping. tick moves the value toward the bound its step
 * points at, and returns true only on the call after the value reaches that bound. addValue clamps
 * to the range and reports when it hits either end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberCounterTest {
    private final NumberCounter counter = new NumberCounter(60, 0, 0, 0, 99, 0, 0);

    @Test
    public void tickRunsToTheBoundOfItsDirection() {
        counter.reset(0, 3, 1);
        assertFalse(counter.tick(0, 0));
        assertFalse(counter.tick(0, 0));
        assertFalse(counter.tick(0, 0));
        assertEquals(3, counter.getValue());
        assertTrue(counter.tick(0, 0));
        // A negative step starts the value at the upper bound, 3, and counts it down to 0.
        counter.reset(0, 3, -2);
        assertEquals(3, counter.getValue());
        assertFalse(counter.tick(10, 20));
        assertFalse(counter.tick(10, 20));
        assertFalse(counter.tick(20, 20));
        assertEquals(0, counter.getValue());
        assertTrue(counter.tick(0, 20));
    }

    @Test
    public void addValueClampsAndReportsTheBound() {
        counter.reset(0, 9, -1);
        counter.setValue(3);
        assertFalse(counter.addValue(1));
        assertTrue(counter.addValue(10));
        assertEquals(9, counter.getValue());
        assertTrue(counter.addValue(-20));
        assertEquals(0, counter.getValue());
    }
}
