/*
 * Checks that ScrollList clamps its static page and scroll indexes when painting, and how centerX
 * places text beside the scroll bar.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollListTest {
    @Test
    public void pagesAreClampedWhenPainted() throws Exception {
        // 20 rows at 8 a page: 3 pages
        ScrollList list = new ScrollList(176, 176, new String[20]);
        java.util.Arrays.fill(list.items, "row");
        list.resetScroll();
        // Five pages down overshoot the third and last page, and paint pulls both indexes back to
        // 2.
        for (int i = 0; i < 5; i++) {
            ScrollList.pageDown();
        }
        list.paint(Image.createImage(176, 176).getGraphics());
        assertEquals(2, ScrollList.pageIndex);
        assertEquals(2, ScrollList.scrollIndex);
        for (int i = 0; i < 5; i++) {
            ScrollList.pageUp();
        }
        list.paint(Image.createImage(176, 176).getGraphics());
        assertEquals(0, ScrollList.pageIndex);
        assertEquals(0, ScrollList.scrollIndex);
    }

    @Test
    public void centerXLeavesRoomForTheScrollBar() {
        ScrollList list = new ScrollList(176, 176, new String[0]);
        // A 100-wide text gives 33, and a first argument of 10 takes 10 off that. Text wider than
        // the list gives 0 rather than a negative x.
        assertEquals(33, list.centerX(0, 100));
        assertEquals(23, list.centerX(10, 100));
        assertEquals(0, list.centerX(0, 200));
    }
}
