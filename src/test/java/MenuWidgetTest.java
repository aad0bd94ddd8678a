import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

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
        assertEquals(10, menu.selectCurrent());
        // now the children of item 0: a leaf keeps the group, "back" returns to the parent's
        assertEquals(30, menu.selectCurrent());
        assertEquals(0, menu.cursorIndex);
        menu.moveNext();
        assertEquals(10, menu.selectCurrent());
        menu.moveNext();
        assertEquals(20, menu.selectCurrent());
    }

    /** A label changed after the first paint is measured again, as the pause menu's sound entry is. */
    @Test
    public void changedLabelIsMeasuredAgain() {
        MenuWidget menu = new MenuWidget(2, 0xffffff, 70, 75, 0, 1);
        menu.append(-1, "a", 1);
        menu.append(-1, "b", 2);
        menu.setTitle(90, 100, -5, 2);
        Image image = Image.createImage(176, 208);
        menu.paint(image.getGraphics(), image);
        menu.setLabel(1, "a longer label");
        menu.paint(image.getGraphics(), image);
        assertEquals(Font.getFont(0, 0, 8).stringWidth("a longer label"), menu.maxWidth);
    }

    /** The outline kind draws all four edges inside its own box. */
    @Test
    public void outlineFitsItsBox() {
        UiItem box = new UiItem(-1, -1, -1, 10, 6, "", -2);
        Image image = Image.createImage(20, 20);
        box.drawWithMode(image.getGraphics(), image, 0xff0000);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 9, 3, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
        image.getRGB(pixel, 0, 1, 4, 5, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
    }
}
