/*
 * Displays an integer in a fixed box, either as system-font text or as digits cut from a sprite
 * strip. reset sets the range and starts the value at the end it moves away from. tick then steps
 * the value by direction once per interval until it reaches the far end. While updateDirection
 * reports movement, the colour index cycles every 50 ms. The box width comes from digitCount, so
 * longer values are clipped.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberCounter {
    public int x;
    public int y;
    /**
     * Ten entries, all set to the constructor colour; tick cycles colorIndex through them.
     */
    public int[] colors;
    public int backColor;
    public int minValue;
    public int maxValue;
    public int sampleValue;
    public int limitValue;
    public int digitCount = -1;
    public int value = 0;
    public boolean changed;
    public boolean moving;
    public int stepTimer = 0;
    public boolean stepped;
    public int colorIndex = 0;
    public int tickTimer = 0;
    public int startValue;
    public int targetValue;
    public boolean wrapped = false;
    public int direction;
    public int elapsedTicks = 0;
    public int lastValue = -1;
    public int lastIndex = -1;
    public String prefix = "";
    public String suffix = "";
    public boolean finished = false;
    private int spriteX = -1;
    private int spriteY = -1;
    private int digitWidth = -1;
    private int digitHeight = -1;

    public NumberCounter(int startValue, int x, int y, int sampleValue, int limitValue, int color, int backColor) {
        this.startValue = startValue;
        this.sampleValue = sampleValue;
        this.limitValue = limitValue;
        this.x = x;
        this.y = y;
        this.backColor = backColor;
        this.colors = new int[10];
        for (int index = 0; index < 10; ++index) {
            this.colors[index] = color;
        }
        // Width in characters is the longer decimal form of sampleValue and limitValue, with a
        // minus sign counting as one; 999 and 10000 give 5.
        this.digitCount = ("" + sampleValue).length();
        if (("" + limitValue).length() > this.digitCount) {
            this.digitCount = ("" + limitValue).length();
        }
    }

    public void setSprite(int spriteX, int spriteY, int digitWidth, int digitHeight) {
        this.spriteX = spriteX;
        this.spriteY = spriteY;
        this.digitWidth = digitWidth;
        this.digitHeight = digitHeight;
    }

    public void reset(int minValue, int maxValue, int direction) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.direction = direction;
        if (direction >= 0) {
            this.value = minValue;
        } else {
            this.value = maxValue;
        }
        this.changed = true;
        this.colorIndex = 0;
        this.moving = false;
        this.finished = false;
        this.stepped = false;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Clamps to the range and returns true whenever a bound is reached or passed, including
     * landing exactly on it.
     */
    public boolean addValue(int delta) {
        this.value += delta;
        if (this.value >= this.maxValue) {
            this.value = this.maxValue;
            return true;
        }
        if (this.value <= this.minValue) {
            this.value = this.minValue;
            return true;
        }
        return false;
    }

    /**
     * With a negative direction, moving is set while value is below targetValue; otherwise it is
     * set while value is above it. When not moving, the colour goes back to entry 0.
     */
    private void updateDirection() {
        if (this.direction < 0) {
            if (this.value < this.targetValue) {
                this.moving = true;
            } else {
                this.moving = false;
                this.colorIndex = 0;
            }
        } else if (this.value > this.targetValue) {
            this.moving = true;
        } else {
            this.moving = false;
            this.colorIndex = 0;
        }
    }

    public boolean tick(long elapsed, int interval) {
        // Only calls after the one that reaches a bound return true; that call itself returns
        // false.
        if (this.finished) {
            return true;
        }
        // Leftover time past the interval is dropped: interval 100 with 70 ms ticks steps at 140
        // and restarts at 0. A direction of 0 never reaches a bound, so finished stays false.
        this.tickTimer += (int)elapsed;
        if (this.tickTimer >= interval) {
            this.tickTimer = 0;
            this.changed = true;
            this.value += this.direction;
            updateDirection();
            if (this.direction > 0 && this.value >= this.maxValue) {
                this.value = this.maxValue;
                this.finished = true;
            }
            if (this.direction < 0 && this.value <= this.minValue) {
                this.value = this.minValue;
                this.finished = true;
            }
        }
        if (this.moving) {
            this.stepTimer += (int)elapsed;
            // While moving, the colour advances every 50 ms and wraps after the tenth entry.
            if (this.stepTimer >= 50) {
                this.stepped = true;
                this.stepTimer = 0;
                ++this.colorIndex;
                if (this.colorIndex >= this.colors.length) {
                    this.colorIndex = 0;
                }
            }
        }
        return false;
    }

    public void drawText(Graphics graphics) {
        String text = "" + this.value;
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int width = graphics.getFont().stringWidth("0") * this.digitCount;
        int height = graphics.getFont().getHeight() - 2;
        // The clip is left at the box when this returns; an anchor of 0 is taken as top-left by
        // MIDP.
        graphics.setClip(this.x, this.y, width, height);
        graphics.setColor(this.backColor);
        graphics.fillRect(this.x, this.y, width, height);
        graphics.setColor(this.colors[this.colorIndex]);
        graphics.drawString(text, this.x, this.y, 0);
    }

    public void drawSprite(Graphics graphics, Image image) {
        String text = "" + this.value;
        // Requires setSprite first, since digit sizes start at -1. Each character's digit value
        // picks a cell along the strip: value 42 with 8-pixel digits copies spriteX + 32 to x and
        // spriteX + 16 to x + 8, left-aligned in the black box.
        graphics.setClip(this.x, this.y, this.digitWidth * this.digitCount, this.digitHeight);
        graphics.setColor(0);
        graphics.fillRect(this.x, this.y, this.digitWidth * this.digitCount, this.digitHeight);
        for (int idx = 0; idx < text.length(); ++idx) {
            Painter.drawImageClipped(graphics, image, this.x + idx * this.digitWidth, this.y, this.spriteX + Character.digit(text.charAt(idx), 10) * this.digitWidth, this.spriteY, this.digitWidth, this.digitHeight);
        }
    }
}
