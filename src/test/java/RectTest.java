/*
 * A shared edge at x or y 10 is no overlap, a one-pixel overlap at (9,9) is, and null on either
 * side never is.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectTest {
    @Test
    public void touchingEdgesDoNotIntersectAndNullNeverDoes() {
        Rect a = new Rect(0, 0, 10, 10);
        assertFalse(Rect.intersects(a, new Rect(10, 0, 5, 5)));
        assertFalse(Rect.intersects(a, new Rect(0, 10, 5, 5)));
        assertTrue(Rect.intersects(a, new Rect(9, 9, 5, 5)));
        assertFalse(Rect.intersects(a, null));
        assertFalse(Rect.intersects(null, a));
    }
}
