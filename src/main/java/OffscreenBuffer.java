/*
 * Keeps a fixed-size off-screen image with its Graphics. drawImageAt fills the whole buffer from
 * image i, starting at source point (x, y). drawBufferTo copies the full buffer onto g with its
 * top-left corner at (x, y). Both leave their clip set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OffscreenBuffer {
    public Image buffer;
    public Graphics bufferGraphics;
    public int width;
    public int height;

    public OffscreenBuffer(int w, int h) {
        width = w;
        height = h;
        buffer = Image.createImage(w, h);
        bufferGraphics = buffer.getGraphics();
    }


    public void drawImageAt(Image i, int x, int y) {
        drawImageClipped(bufferGraphics, i, 0, 0, x, y, width, height);
    }

    public void drawBufferTo(Graphics g, int x, int y) {
        drawImageClipped(g, buffer, x, y, 0, 0, width, height);
    }

    public static void drawImageClipped(Graphics g, Image i, int x, int y, int sx, int sy, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(i, x - sx, y - sy, 0);
    }

}
