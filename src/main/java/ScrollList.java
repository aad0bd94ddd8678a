/*
 * Draws a list of strings either as static pages with a scroll bar or as a slowly rising scroll,
 * using mostly static state shared by every instance. pageDown and pageUp only move the shared
 * indexes and request a repaint, and paint clamps them to the page range before drawing. animate
 * reuses pageIndex as the first item shown rather than a page number, so both modes overwrite that
 * value.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollList {
    public int height = 0;
    public int width = 0;
    public String[] items;
    public static int paddingX = 0;
    public static int marginTop = 0;
    public static int rowHeight = 18;
    public static int rowGap = 2;
    public static int textColor = 16252698;
    public static boolean needsRepaint = true;
    public static int scrollBarWidth = 9;
    public static int scrollColor = 16252698;
    public static int scrollArrowColor = 16739852;
    public static int scrollMargin = 4;
    /**
     * Computed once at class load from the initial row height, giving -18; later changes to
     * rowHeight leave it unchanged.
     */
    public static int baseY = 0 - ScrollList.rowHeight;
    public static int pageIndex = 0;
    public static int scrollIndex = 0;
    public static int animTimer = 0;
    public static boolean animDone = false;
    /**
     * Pixels the animated rows sit below baseY; resetScroll sets it to half the height.
     */
    public int scrollOffset = this.height / 2;

    public ScrollList(int width, int height, String[] items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void resetScroll() {
        ScrollList.needsRepaint = true;
        ScrollList.pageIndex = 0;
        ScrollList.scrollIndex = 0;
        ScrollList.animTimer = 0;
        ScrollList.animDone = false;
        this.scrollOffset = this.height / 2;
    }

    public static void pageDown() {
        ScrollList.needsRepaint = true;
        ++ScrollList.pageIndex;
        ++ScrollList.scrollIndex;
    }

    public static void pageUp() {
        ScrollList.needsRepaint = true;
        --ScrollList.pageIndex;
        --ScrollList.scrollIndex;
    }

    public void paint(Graphics graphics) {
        if (ScrollList.needsRepaint) {
            int rowStep = ScrollList.rowHeight + ScrollList.rowGap;
            // Requires height - marginTop to be at least one row step, since rowsPerPage is a
            // divisor. Example: height 200, margin 0 and step 20 give 10 rows per page.
            int rowsPerPage = (this.height - ScrollList.marginTop) / rowStep;
            // Pages round up, so 25 items at 10 per page give 3. The list needs at least one item,
            // since pageCount later divides the track height.
            int pageCount;
            if (this.items.length % rowsPerPage == 0) {
                pageCount = this.items.length / rowsPerPage;
            } else {
                pageCount = this.items.length / rowsPerPage + 1;
            }
            if (ScrollList.pageIndex > pageCount - 1) {
                ScrollList.pageIndex = pageCount - 1;
            } else if (ScrollList.pageIndex < 0) {
                ScrollList.pageIndex = 0;
            }
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.width, this.height);
            graphics.setColor(255, 0, 0);
            graphics.fillRect(this.width - ScrollList.scrollBarWidth - 1, ScrollList.scrollMargin + 4, ScrollList.scrollBarWidth, this.height - 2 * ScrollList.scrollMargin - 8);
            graphics.setColor(ScrollList.scrollColor);
            // The thumb is the track height less one, shared across pages, and moves down one
            // thumb per page. Example: height 200 and margin 4 give a track of 184 and a thumb of
            // 183 / 3 = 61, so page 2 starts at 9 + 122 = 131.
            int thumbHeight = (this.height - 2 * ScrollList.scrollMargin - 8 - 1) / pageCount;
            if (ScrollList.scrollIndex > pageCount - 1) {
                ScrollList.scrollIndex = pageCount - 1;
            } else if (ScrollList.scrollIndex < 0) {
                ScrollList.scrollIndex = 0;
            }
            graphics.fillRect(this.width - ScrollList.scrollBarWidth, ScrollList.scrollMargin + 4 + 1 + ScrollList.scrollIndex * thumbHeight, ScrollList.scrollBarWidth - 2, thumbHeight);
            // The up arrow shows except on the first page, and the down arrow except on the last.
            if (ScrollList.scrollIndex != 0) {
                drawArrow(graphics, this.width - ScrollList.scrollBarWidth - 1, 1, 0, ScrollList.scrollArrowColor);
            }
            if (ScrollList.scrollIndex != pageCount - 1) {
                drawArrow(graphics, this.width - ScrollList.scrollBarWidth - 1, this.height - ScrollList.scrollMargin - 1, 1, ScrollList.scrollArrowColor);
            }
            // Rows start at item pageIndex * rowsPerPage and stop at the list end on a short last
            // page.
            for (int row = 0; row < rowsPerPage && ScrollList.pageIndex * rowsPerPage + row < this.items.length; ++row) {
                int stringWidth = graphics.getFont().stringWidth(this.items[ScrollList.pageIndex * rowsPerPage + row]);
                Painter.drawCenteredLabel(graphics, this.items[ScrollList.pageIndex * rowsPerPage + row], ScrollList.textColor, this.centerX(ScrollList.paddingX, stringWidth), ScrollList.marginTop + rowStep * row, stringWidth, ScrollList.rowHeight);
            }
        }
    }

    /**
     * Centres text in the width left after padding on both sides and the scroll bar plus one
     * pixel, never going below 0: width 240, padding 0, text 100 and bar 9 give 65.
     */
    public int centerX(int padding, int textWidth) {
        int offset = (this.width - 2 * padding - textWidth - ScrollList.scrollBarWidth - 1) / 2;
        if (offset >= 0) {
            return offset;
        }
        return 0;
    }

    public void animate(Graphics graphics, Image image, long elapsed) {
        ScrollList.animTimer += (int)elapsed;
        // Steps once per 200 ms until animDone is set, dropping leftover time.
        if (ScrollList.animTimer >= 200 && !ScrollList.animDone) {
            ScrollList.animTimer = 0;
            int rowStep = ScrollList.rowHeight + ScrollList.rowGap;
            // Enough rows to cover the height from baseY, plus two spare: height 200, baseY -18
            // and step 20 give 218 / 20 + 2 = 12.
            int visibleRows = (this.height - ScrollList.baseY) / rowStep + 2;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.width, this.height);
            // textColor is static, so this colour also applies to later paint calls.
            ScrollList.textColor = 16777215;
            for (int row = 0; row < visibleRows; ++row) {
                if (ScrollList.pageIndex + row < this.items.length) {
                    int stringWidth = graphics.getFont().stringWidth(this.items[ScrollList.pageIndex + row]);
                    int textX = (this.width - 2 * ScrollList.paddingX - stringWidth) / 2;
                    if (textX < 0) {
                        textX = 0;
                    }
                    Painter.drawCenteredLabel(graphics, this.items[ScrollList.pageIndex + row], ScrollList.textColor, textX, ScrollList.baseY + this.scrollOffset + rowStep * row, stringWidth, ScrollList.rowHeight);
                }
            }
            // Rows rise 2 pixels per step. When the offset is used up it resets to one row step
            // and the first row moves on one item, which keeps the text continuous.
            this.scrollOffset -= 2;
            if (this.scrollOffset <= 0) {
                this.scrollOffset = rowStep;
                ++ScrollList.pageIndex;
            }
            // Stops with about half a screen of rows still shown: 30 items and 12 rows cap the
            // first row at 30 - 6 - 1 = 23.
            if (ScrollList.pageIndex > this.items.length - visibleRows / 2 - 1) {
                ScrollList.pageIndex = this.items.length - visibleRows / 2 - 1;
                ScrollList.animDone = true;
            }
            Painter.drawImageClipped(graphics, image, 5, 196, 92, 277, 34, 12);
        }
    }

    /**
     * Draws scrollMargin + 1 lines inside a 9 by 5 clip centred on x + 4. Direction 0 widens from
     * one pixel into an upward triangle, and direction 1 narrows from a full-width line to a
     * point. Other values draw nothing, and the clip is left set.
     */
    public static void drawArrow(Graphics graphics, int x, int y, int direction, int color) {
        graphics.setColor(color);
        graphics.setClip(x, y, 9, 5);
        int centerX = x + 4;
        switch (direction) {
            case 0: {
                for (int step = 0; step < ScrollList.scrollMargin + 1; ++step) {
                    graphics.drawLine(centerX - step, y + step, centerX + step, y + step);
                }
                break;
            }
            case 1: {
                for (int step = 0; step < ScrollList.scrollMargin + 1; ++step) {
                    graphics.drawLine(centerX + step - ScrollList.scrollMargin, y + step, centerX - step + ScrollList.scrollMargin, y + step);
                }
                break;
            }
        }
    }
}
