/*
 * Describes one screen element by position, size, sheet source point, text and kind code, and
 * draws it to a given Graphics. The constructor does not set x and y, so they start at 0 until the
 * caller places the item. drawItem chooses text or image by the source point. drawWithMode and
 * drawWithEffect dispatch on kind, each handling a different subset of codes and ignoring the
 * rest.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiItem {
    public int groupId;
    public int x;
    public int y;
    public int imageX;
    public int imageY;
    public int width;
    public int height;
    public String text;
    public int kind; // -5=>边框 -4=>箭头 -3=>填充矩形 -2=>矩形框 -1=>图片

    public UiItem(int groupId, int imageX, int imageY, int width, int height, String text, int kind) {
        this.groupId = groupId;
        this.imageX = imageX;
        this.imageY = imageY;
        this.width = width;
        this.height = height;
        this.text = text;
        this.kind = kind;
    }

    public int getHeight(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // A height of -1 means the small system font's line height. The font is set on g in every
        // case, so later text drawn on g uses it.
        if (height == -1) {
            return g.getFont().getHeight();
        } else {
            return height;
        }
    }

    public int getWidth(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // A width of -1 means the text's width in that font.
        if (width == -1) {
            return g.getFont().stringWidth(text);
        } else {
            return width;
        }
    }

    public void fillArea(Graphics g, int color) {
        g.setClip(x, y, width, height);
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public void paintTo(Graphics g, OffscreenBuffer b) {
        b.drawBufferTo(g, x, y);
    }

    public void drawItem(Graphics g, Image i) {
        // Source point (-1, -1) marks a text item; any other pair draws that image region.
        if (imageX == -1 && imageY == -1) {
            drawText(g, text, x, y);
        }
        else {
            drawImageClipped(g, i, x, y, imageX, imageY, width, height);
        }
    }

    public void drawWithMode(Graphics g, Image i, int color) {
        switch (kind) {
            case -1:
                drawImageClipped(g, i, x, y, imageX, imageY, width, height);
                break;
            case -2:
                g.setColor(color);
                g.setClip(x, y, width, height);
                // The outline uses width-1 and height-1 so its right and bottom edges fall inside
                // the clip.
                g.drawRect(x, y, width - 1, height - 1);
                break;
            case -3:
                g.setColor(color);
                g.setClip(x, y, width, height);
                g.fillRect(x, y, width, height);
                break;
            case -4:
                // The arrow always uses direction 1 in a 9x9 box, ignoring width and height.
                Painter.drawArrow(g, x, y, 1, color);
                break;
            default:
                break;
        }
    }

    public void drawWithEffect(Graphics g, Image i) {
        switch (kind) {
            case -1:
                drawImageClipped(g, i, x, y, imageX, imageY, width, height);
                break;
            case -3:
                // Here kind -3 fills white, unlike drawWithMode, which uses the given color.
                g.setColor(0xffffff);
                g.setClip(x, y, width, height);
                g.fillRect(x, y, width, height);
                break;
            case -5:
                Painter.drawFrame(g, x, y, width, height);
                break;
            default:
                break;
        }
    }

    public static void drawImageClipped(Graphics g, Image i, int x, int y, int sx, int sy, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(i, x - sx, y - sy, 0);
    }

    public static void drawText(Graphics g, String s, int x, int y) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int width = g.getFont().stringWidth(s);
        int height = g.getFont().getHeight();

        g.setColor(0);
        g.setClip(x, y, width, height);
        g.drawString(s, x, y, 0);
    }
}
