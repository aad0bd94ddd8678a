/*
 * Static helpers for drawing text, clipped image regions, framed boxes, arrows, and sprite-sheet
 * digits and letters. Each helper sets the clip on the Graphics it receives and leaves it set, so
 * the next draw must set its own clip. The image helpers draw the whole sheet at (x - sx, y - sy)
 * under a clip of the target box, which shows only the source region at (sx, sy).
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Painter {
    public static void drawLabel(Graphics g, String s, int x, int y) {
        g.setClip(x, y, g.getFont().stringWidth(s), g.getFont().getHeight());
        g.drawString(s, x, y, 0);
    }

    public static void drawCenteredLabel(Graphics g, String s, int color, int x, int y, int w, int h) {
        int width = g.getFont().stringWidth(s);
        int height = g.getFont().getHeight();
        // Integer division rounds the margin toward zero: text 21 wide in a 50-wide box starts 14
        // in. Text wider than the box gives a negative margin, and the clip cuts both sides.
        int x2 = x + (w - width) / 2;
        int y2 = y + (h - height) / 2;

        g.setClip(x, y, w, h);
        g.setColor(color);
        g.drawString(s, x2, y2, 0);
    }

    public static void drawShadowLabel(Graphics g, String s, int x, int y, int color, int shadowColor) {
        int width = g.getFont().stringWidth(s);
        int height = g.getFont().getHeight();

        g.setClip(x, y, width, height);
        g.setColor(shadowColor);
        g.fillRect(x, y, width, height);
        g.setColor(color);
        g.drawString(s, x, y, 0);
    }

    public static void drawClippedImage(Graphics g, Image i, int x, int y, int sx, int sy, int w, int h, int cx, int cy, int cw, int ch) {
        int x1 = x;
        int y1 = y;
        int x2 = x + w;
        int y2 = y + h;

        // The clip is the overlap of the target box and the (cx, cy, cw, ch) box. For example, x
        // 10 with w 20 against cx 15 with cw 100 clips from 15 to 30, width 15. Boxes that do not
        // meet give a zero or negative width or height.
        x1 = cx > x1 ? cx : x1;
        y1 = cy > y1 ? cy : y1;
        x2 = cx + cw < x2 ? cx + cw : x2;
        y2 = cy + ch < y2 ? cy + ch : y2;

        g.setClip(x1, y1, x2 - x1, y2 - y1);
        g.drawImage(i, x - sx, y - sy, 0);
    }

    public static void drawImageClipped(Graphics g, Image i, int x, int y, int sx, int sy, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(i, x - sx, y - sy, 0);
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);

        // 框线
        g.setColor(0x5688f1);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);

        // The light fill sits 4 pixels in, on top of the blue one, and the two outlines are drawn
        // last.
        g.setColor(0xe1ffd7);
        g.fillRect(x + 4, y + 4, w - 7, h - 7);

        g.setColor(0x5688f1);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 3, y + 3, w - 7, h - 7);
    }

    public static void drawArrow(Graphics g, int x, int y, int direction, int color) {		// 箭头
        g.setColor(color);
        g.setClip(x, y, 9, 9);
        switch (direction) {
            // Column i spans y+4-i to y+4+i, so the lines grow from 1 to 9 pixels, with the tip at
            // x. Direction 1 shrinks them from 9 to 1, with the tip at x+4. Any other value draws
            // nothing but still sets the color and clip.
            case 0:
                for (int i = 0; i < 5; i++) {
                    g.drawLine(x + i, y + 4 - i, x + i, y + 4 + i);
                }
                break;
            case 1:
                for (int i = 0; i < 5; i++) {
                    g.drawLine(x + i, y + i, x + i, y + 8 - i);
                }
                break;
            default:
                break;
        }
    }

    public static void drawNumber(Graphics g, Image i, int x, int y, int sx, int sy, int number) {
        String num = "" + number;

        int width = 7, height = 10;

        g.setClip(x, y, width * num.length(), height);

        // Each digit is a 7x10 cell in a row starting at sx; 305 draws three cells, reading its 3
        // from sx+21. drawImageClipped resets the clip for each digit.
        for (int i2 = 0; i2 < num.length(); i2++) { // 处理每个数字
            drawImageClipped(g, i, x + i2 * width, y,
                    sx + Character.digit(num.charAt(i2), 10) * width, sy, width, height);
        }
    }

    public static void drawGlyphs(Graphics g, Image i, int x, int y, int sx, int sy, byte[] tiles) {
        // Glyphs A to Z are tiles 0 to 25, seven per row on a 9x10 pitch. Tile 10 reads from
        // (sx+27, sy+10). x advances before each draw, so the first glyph lands at x+10. Negative
        // tiles neither draw nor advance.
        for (int i2 = 0; i2 < tiles.length; i2++) {
            if (tiles[i2] >= 0) { // 跳过负值
                byte tile = tiles[i2];
                int glyphX = sx + tile % 7 * 9;
                int glyphY = sy + tile / 7 * 10;

                x += 10;
                drawImageClipped(g, i, x, y, glyphX, glyphY, 9, 9);
            }
        }
    }

}
