/*
 * Plays a sequence of sprite-sheet cells at one screen position, timed by the deltas the caller
 * passes in. addFrame registers frames in order. start rewinds to the first frame and marks it
 * dirty, update advances through nextFrame once enough time has built up, and drawFrame paints
 * only while the dirty flag is set. In mode 0 a cell-sized buffer is handed the target image at
 * the position on the first dirty draw, and is drawn back there before each later frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation {
    /**
     * One slot per frame, holding the coordinate pair passed to Painter.drawImageClipped after the
     * position; -1 in either entry marks an empty slot.
     */
    public int[][] frames;
    /**
     * Stays -1 until start runs, so draw and drawFrame require start first.
     */
    public int frameIndex = -1;
    private int frameCount;
    public int posX;
    public int posY;
    public int cellWidth;
    public int cellHeight;
    private int elapsed = 0;
    /**
     * The next slot addFrame writes, so at most frameCount frames fit between resets.
     */
    private int frameFilled = 0;
    private int frameDelay;
    public boolean frameDirty = false;
    private boolean running = false;
    private OffscreenBuffer background;
    private int mode;
    private boolean firstFrame = true;
    private boolean loop;

    public FrameAnimation(int frameCount, int cellWidth, int cellHeight, int mode, int frameDelay) {
        this.frameCount = frameCount;
        this.mode = mode;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.frameDelay = frameDelay;
        this.frames = new int[frameCount][2];
        for (int index = 0; index < frameCount; ++index) {
            this.frames[index] = new int[2];
            for (int idx2 = 0; idx2 < 2; ++idx2) {
                this.frames[index][idx2] = -1;
            }
        }
        if (mode == 0) {
            this.background = new OffscreenBuffer(cellWidth, cellHeight);
        }
    }

    public void start(int posX, int posY, boolean loop) {
        this.posX = posX;
        this.posY = posY;
        this.loop = loop;
        this.frameIndex = 0;
        this.elapsed = 0;
        this.frameDirty = true;
        this.running = true;
        this.firstFrame = true;
    }

    public void addFrame(int x, int y) {
        this.frames[this.frameFilled][0] = x;
        this.frames[this.frameFilled][1] = y;
        ++this.frameFilled;
    }

    public void setDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    /**
     * Empties every slot but leaves frameIndex and running as they were.
     */
    public void reset() {
        for (int index = 0; index < this.frameCount; ++index) {
            this.frames[index] = new int[2];
            for (int idx2 = 0; idx2 < 2; ++idx2) {
                this.frames[index][idx2] = -1;
            }
        }
        this.frameFilled = 0;
        this.frameDirty = false;
    }

    /**
     * Moves only onto a filled slot; an empty slot or the last slot leaves frameIndex unchanged
     * and returns false. Example: capacity 4 with 3 frames added, index 2 tries slot 3, finds -1
     * and steps back to 2.
     */
    public boolean nextFrame() {
        if (this.frameIndex < this.frameCount - 1) {
            ++this.frameIndex;
            if (this.frames[this.frameIndex][0] != -1 && this.frames[this.frameIndex][1] != -1) {
                return true;
            }
            --this.frameIndex;
            return false;
        }
        return false;
    }

    public void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public void stop() {
        this.running = false;
        this.frameDirty = false;
    }

    public void draw(Graphics graphics, Image image) {
        Painter.drawImageClipped(graphics, image, this.posX, this.posY, this.frames[this.frameIndex][0], this.frames[this.frameIndex][1], this.cellWidth, this.cellHeight);
    }

    public void drawFrame(Graphics graphics, Image target, Image sheet) {
        if (this.frameDirty) {
            if (this.mode == 0) {
                if (this.firstFrame) {
                    this.background.drawImageAt(target, this.posX, this.posY);
                    this.firstFrame = false;
                } else {
                    this.background.drawBufferTo(graphics, this.posX, this.posY);
                }
            }
            Painter.drawImageClipped(graphics, sheet, this.posX, this.posY, this.frames[this.frameIndex][0], this.frames[this.frameIndex][1], this.cellWidth, this.cellHeight);
            this.frameDirty = false;
        }
    }

    public boolean update(long delta) {
        if (this.running) {
            this.elapsed += delta;
            // The elapsed time must be strictly greater than the delay, and any leftover is
            // discarded: with delay 100 and deltas of 60, the totals 60 then 120 advance one frame
            // and restart from 0.
            if (this.elapsed > this.frameDelay) {
                this.elapsed = 0;
                this.frameDirty = true;
                if (!nextFrame()) {
                    // A non-looping run returns true at the end but keeps running on the last
                    // frame, so later updates return true again each time the delay passes.
                    if (!this.loop) {
                        return true;
                    }
                    this.frameIndex = 0;
                }
            }
        }
        return false;
    }
}
