/**
 * A mutable integer rectangle used for hit tests. intersects requires strict overlap, so boxes
 * that only share an edge, or any null or zero-width box, do not intersect: (0,0,10,10) and
 * (10,0,5,5) give x1 = x2 = 10 and return false.
 */
public class Rect {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    public static boolean intersects(Rect r1, Rect r2) {
        if (r1 != null && r2 != null) {
            int x1 = r1.x > r2.x ? r1.x : r2.x;
            int x2 = r1.x + r1.width < r2.x + r2.width ? r1.x + r1.width : r2.x + r2.width;
            int y1 = r1.y > r2.y ? r1.y : r2.y;
            int y2 = r1.y + r1.height < r2.y + r2.height ? r1.y + r1.height : r2.y + r2.height;
            return x2 > x1 && y2 > y1;
        }
        else {
            return false;
        }
    }
}
