/*
 * Holds a fixed-size menu whose items form a tree through groupId: an item's groupId is the index
 * of the item it sits under, and -1 marks the top level. filterVisible builds the list of indices
 * on screen, the move methods wrap the cursor through that list, and selectCurrent descends into
 * children or climbs back up. paint works only after something marked it for redraw: it measures
 * items, centres the title, then draws one of three layouts. In image mode 0 each slot gets a
 * buffer captured from the image, while mode 1 fills item areas with a colour.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuWidget {
    /**
     * Unused slots hold placeholders with groupId -2, which matches no filter, since filters use
     * -1 or an item index.
     */
    private UiItem[] items;
    private UiItem cursor = null;
    private UiItem title = null;
    private OffscreenBuffer background = null;
    /**
     * Indexed by screen slot, not by item index; layout 1 uses only slots 0 to 2.
     */
    private OffscreenBuffer[] itemImages = null;
    private int capacity;
    private int color;
    private int layout;
    private int cursorStyle;
    private int imageMode;
    /**
     * Largest measured item sizes so far; they only grow, and layout 0 uses maxWidth to centre the
     * title.
     */
    public int maxWidth = 0;
    public int maxHeight = 0;
    /**
     * sizesDirty makes paint remeasure every item, needsRedraw gates all painting, and layoutDirty
     * makes paint recentre the title and recapture slot buffers.
     */
    private boolean sizesDirty = false;
    private boolean needsRedraw = true;
    private boolean layoutDirty = true;
    public int spacing;
    private int anchorX;
    private int anchorY;
    /**
     * Item indices shown, in order; the first visibleCount entries are valid and the rest are -1.
     */
    private int[] visibleIndices;
    private int visibleCount = 0;
    private int count = 0;
    /**
     * Position within visibleIndices, not an item index.
     */
    public int cursorIndex;

    public void setLabel(int index, String text) {
        this.items[index].text = text;
        // A width of -1 makes the next paint measure the new text, then lay out and capture anew.
        this.items[index].width = -1;
        this.sizesDirty = true;
        invalidate();
    }

    public MenuWidget(int capacity, int color, int anchorX, int anchorY, int layout, int imageMode) {
        this.capacity = capacity;
        this.color = color;
        this.layout = layout;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.imageMode = imageMode;
        if (imageMode == 0) {
            this.itemImages = new OffscreenBuffer[capacity];
        }
        this.spacing = 3;
        this.cursorIndex = 0;
        this.items = new UiItem[capacity];
        for (int index = 0; index < capacity; ++index) {
            this.items[index] = new UiItem(-2, -1, -1, -1, -1, "", -1);
        }
        this.visibleIndices = new int[capacity];
    }

    public void append(int groupId, String text, int kind) {
        this.items[this.count++] = new UiItem(groupId, -1, -1, -1, -1, text, kind);
        this.sizesDirty = true;
        // The top-level list is built automatically only when the last slot fills; with fewer
        // items the caller has to call filterVisible(-1).
        if (this.count == this.capacity) {
            filterVisible(-1);
        }
    }

    public void setCursor(int width, int height, int cursorStyle, int kind) {
        this.cursorStyle = cursorStyle;
        this.cursor = new UiItem(-1, -1, -1, width, height, "", kind);
    }

    /**
     * Layout 0 paints the title without a null check, so setTitle must run before painting in that
     * layout.
     */
    public void setTitle(int width, int height, int kind, int backgroundMode) {
        this.title = new UiItem(-1, -1, -1, width, height, "", kind);
        if (backgroundMode == 0) {
            this.background = new OffscreenBuffer(width, height);
        }
    }

    public void filterVisible(int groupId) {
        for (int idx = 0; idx < this.visibleIndices.length; ++idx) {
            this.visibleIndices[idx] = -1;
        }
        this.visibleCount = 0;
        for (int idx = 0; idx < this.items.length; ++idx) {
            if (this.items[idx].groupId == groupId) {
                this.visibleIndices[this.visibleCount++] = idx;
            }
        }
        this.cursorIndex = 0;
    }

    /**
     * Both moves wrap around, from the first entry to the last and back.
     */
    public void movePrevious() {
        if (this.cursorIndex == 0) {
            this.cursorIndex = this.visibleCount - 1;
        } else {
            this.cursorIndex--;
        }
        this.needsRedraw = true;
    }

    public void moveNext() {
        if (this.cursorIndex == this.visibleCount - 1) {
            this.cursorIndex = 0;
        } else {
            this.cursorIndex++;
        }
        this.needsRedraw = true;
    }

    public void invalidate() {
        this.needsRedraw = true;
        this.layoutDirty = true;
    }

    /**
     * Returns the selected item's kind after possibly changing the group. Example: item 0 at top
     * level, items 1 and 2 with groupId 0, and item 2 sharing item 0's kind. Selecting item 0
     * finds item 1 as its child and shows items 1 and 2. Selecting item 2 finds no child, and
     * because its kind matches its parent's, the top level, group -1, shows again.
     */
    public int selectCurrent() {
        int index = this.visibleIndices[this.cursorIndex];
        int kind = this.items[index].kind;
        this.needsRedraw = true;
        this.layoutDirty = true;
        // An item has children when any item names its index as groupId; the first match is
        // enough.
        for (int idx = 0; idx < this.items.length; ++idx) {
            if (this.items[idx].groupId == index) {
                filterVisible(index);
                this.cursorIndex = 0;
                return kind;
            }
        }
        int groupId = this.items[index].groupId;
        // A childless item climbs one level only when its kind equals its parent's kind; otherwise
        // the group stays.
        if (groupId != -1 && kind == this.items[groupId].kind) {
            filterVisible(this.items[groupId].groupId);
            this.cursorIndex = 0;
        }
        return kind;
    }

    public void paint(Graphics graphics, Image image) {
        if (this.needsRedraw) {
            OffscreenBuffer buffer = null;
            // Measuring needs the Graphics, so it waits until paint; placeholder slots are
            // measured too.
            if (this.sizesDirty) {
                for (int idx = 0; idx < this.items.length; ++idx) {
                    this.items[idx].width = this.items[idx].getWidth(graphics);
                    this.items[idx].height = this.items[idx].getHeight(graphics);
                    if (this.items[idx].width > this.maxWidth) {
                        this.maxWidth = this.items[idx].width;
                    }
                    if (this.items[idx].height > this.maxHeight) {
                        this.maxHeight = this.items[idx].height;
                    }
                }
                this.sizesDirty = false;
            }
            if (this.layoutDirty) {
                if (this.imageMode == 0) {
                    for (int idx = 0; idx < this.itemImages.length; ++idx) {
                        this.itemImages[idx] = null;
                    }
                }
                if (this.title != null) {
                    // The block the title is centred on: in layout 0, the cursor column plus
                    // spacing to the left of the anchor, and the stacked height of the visible
                    // items with spacing between them.
                    int sumX = 0;
                    int sumY = 0;
                    switch (this.layout) {
                        case 0: {
                            if (this.cursor != null) {
                                sumX = this.cursor.width + this.spacing;
                            }
                            for (int idx2 = 0; idx2 < this.visibleCount; ++idx2) {
                                sumY += this.items[this.visibleIndices[idx2]].height + this.spacing;
                            }
                            sumY -= this.spacing;
                            break;
                        }
                        case 1: {
                            for (int idx2 = 0; idx2 < this.visibleCount; ++idx2) {
                                sumY += this.items[this.visibleIndices[idx2]].height + this.spacing;
                            }
                            sumY -= this.spacing;
                            break;
                        }
                        case 2: {
                            for (int idx2 = 0; idx2 < this.visibleCount; ++idx2) {
                                sumX += this.items[this.visibleIndices[idx2]].width + this.spacing;
                            }
                            sumX -= this.spacing;
                            break;
                        }
                    }
                    // Centres the title over anchorX - sumX to anchorX + maxWidth, and vertically
                    // over sumY from anchorY. Example: anchorX 50, a cursor 10 wide, spacing 3 and
                    // maxWidth 60 with a title 100 wide give sumX 13 and x = 50 - 13 - 13 = 24.
                    // Three items 12 high give sumY 42, so a title 60 high at anchorY 80 sits at y
                    // 71.
                    this.title.x = this.anchorX - sumX - (this.title.width - (sumX + this.maxWidth)) / 2;
                    this.title.y = this.anchorY - (this.title.height - sumY) / 2;
                }
            }
            switch (this.layout) {
                case 0: {
                    int posY = this.anchorY;
                    int posX = this.anchorX;
                    if (this.background != null) {
                        this.background.drawImageAt(image, this.title.x, this.title.y);
                    }
                    this.title.drawWithEffect(graphics, image);
                    for (int idx = 0; idx < this.visibleCount; ++idx) {
                        UiItem item = this.items[this.visibleIndices[idx]];
                        item.y = posY;
                        item.x = posX;
                        if (this.cursor != null && idx == this.cursorIndex) {
                            // The cursor sits left of the item, one spacing away, centred on the
                            // item's height.
                            this.cursor.x = posX - this.cursor.width - this.spacing;
                            this.cursor.y = posY + (item.height - this.cursor.height) / 2;
                            this.cursor.drawWithMode(graphics, image, this.cursorStyle);
                        }
                        // Buffers are captured only on a layout-dirty paint, from the item's
                        // rectangle at its new position; later paints reuse them through paintTo.
                        if (this.layoutDirty && this.imageMode == 0) {
                            this.itemImages[idx] = new OffscreenBuffer(item.width, item.height);
                            this.itemImages[idx].drawImageAt(image, item.x, item.y);
                        }
                        if (this.imageMode == 0) {
                            item.paintTo(graphics, this.itemImages[idx]);
                        }
                        if (this.imageMode == 1) {
                            item.fillArea(graphics, this.color);
                        }
                        item.drawItem(graphics, image);
                        posY += item.height + this.spacing;
                    }
                    break;
                }
                case 1: {
                    // Shows at most three rows, the previous, current and next entries, wrapping
                    // at both ends; -1 marks a row dropped as a duplicate. Example: with two
                    // entries and the cursor on 0, next is 1 and previous also wraps to 1, so only
                    // two rows draw. With one entry, only the current row remains.
                    int[] neighbors = new int[3];
                    int posY = this.anchorY;
                    int posX = this.anchorX;
                    neighbors[1] = this.cursorIndex;
                    neighbors[2] = this.cursorIndex + 1;
                    if (neighbors[2] >= this.visibleCount) {
                        neighbors[2] = 0;
                    }
                    if (neighbors[2] == this.cursorIndex) {
                        neighbors[2] = -1;
                    }
                    neighbors[0] = this.cursorIndex - 1;
                    if (neighbors[0] < 0) {
                        neighbors[0] = this.visibleCount - 1;
                    }
                    if (neighbors[0] == this.cursorIndex || neighbors[0] == neighbors[2]) {
                        neighbors[0] = -1;
                    }
                    for (int idx = 0; idx < 3; ++idx) {
                        if (neighbors[idx] != -1) {
                            // Only present rows take space, so a dropped previous row moves the
                            // current one up to the anchor.
                            UiItem item = this.items[this.visibleIndices[neighbors[idx]]];
                            item.y = posY;
                            item.x = posX;
                            if (this.layoutDirty && this.imageMode == 0) {
                                this.itemImages[idx] = new OffscreenBuffer(item.width, item.height);
                                this.itemImages[idx].drawImageAt(image, item.x, item.y);
                            }
                            // The middle slot gets the cursor centred over the item and skips the
                            // buffer repaint or colour fill.
                            if (this.cursor != null && idx == 1) {
                                this.cursor.x = posX + (item.width - this.cursor.width) / 2;
                                this.cursor.y = posY + (item.height - this.cursor.height) / 2;
                                this.cursor.drawWithMode(graphics, image, this.cursorStyle);
                            } else {
                                if (this.imageMode == 0) {
                                    item.paintTo(graphics, this.itemImages[idx]);
                                }
                                if (this.imageMode == 1) {
                                    item.fillArea(graphics, this.color);
                                }
                            }
                            item.drawItem(graphics, image);
                            posY += item.height + this.spacing;
                        }
                    }
                    break;
                }
                // Runs left to right from the anchor, advancing x by each width plus spacing; the
                // selected item gets the centred cursor instead of the repaint or fill.
                case 2: {
                    int posY = this.anchorY;
                    int posX = this.anchorX;
                    for (int idx = 0; idx < this.visibleCount; ++idx) {
                        UiItem item = this.items[this.visibleIndices[idx]];
                        item.y = posY;
                        item.x = posX;
                        if (this.layoutDirty && this.imageMode == 0) {
                            this.itemImages[idx] = new OffscreenBuffer(item.width, item.height);
                            this.itemImages[idx].drawImageAt(image, item.x, item.y);
                        }
                        if (this.cursor != null && idx == this.cursorIndex) {
                            this.cursor.x = posX + (item.width - this.cursor.width) / 2;
                            this.cursor.y = posY + (item.height - this.cursor.height) / 2;
                            this.cursor.drawWithMode(graphics, image, this.cursorStyle);
                        } else {
                            if (this.imageMode == 0) {
                                item.paintTo(graphics, this.itemImages[idx]);
                            }
                            if (this.imageMode == 1) {
                                item.fillArea(graphics, this.color);
                            }
                        }
                        item.drawItem(graphics, image);
                        posX += item.width + this.spacing;
                    }
                    break;
                }
            }
            // Later paints do nothing until a move, a selection, a label change or invalidate sets
            // the flags again.
            this.needsRedraw = false;
            this.layoutDirty = false;
        }
    }
}
