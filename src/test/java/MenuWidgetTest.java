import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuWidgetTest {
    @Test
    public void cursorWrapsAtBothEnds() {
        MenuWidget menu = new MenuWidget(3, 0, 0, 0, 0, 1);
        for (int i = 0; i < 3; i++) {
            menu.append(-1, "item" + i, i);
        }
        menu.movePrevious();
        assertEquals(2, menu.cursorIndex);
        menu.moveNext();
        assertEquals(0, menu.cursorIndex);
    }

    @Test
    public void removeCurrentOpensChildrenAndComesBack() {
        MenuWidget menu = new MenuWidget(4, 0, 0, 0, 0, 1);
        menu.append(-1, "parent", 10);
        menu.append(-1, "other", 20);
        menu.append(0, "leaf", 30);
        menu.append(0, "back", 10);
        assertEquals(10, menu.removeCurrent());
        // now the children of item 0: a leaf keeps the group, "back" returns to the parent's
        assertEquals(30, menu.removeCurrent());
        assertEquals(0, menu.cursorIndex);
        menu.moveNext();
        assertEquals(10, menu.removeCurrent());
        menu.moveNext();
        assertEquals(20, menu.removeCurrent());
    }
}
