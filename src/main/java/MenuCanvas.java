import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable menu with selection highlight.
 *
 * Renders a visible window of menu items with a highlighted cursor bar.
 * Supports up/down navigation with scrolling when items exceed visible rows.
 */
public final class MenuCanvas extends Canvas {

    public String[] items;
    public Image background;

    public short itemCount;
    public short visibleRows;
    public short selectedIndex;
    public short width;
    public short cursorRow;
    public short topIndex;
    public short x, y;

    /**
     * Creates a new menu.
     *
     * @param items menu item labels
     * @param initialIndex index of pre-selected item
     * @param background background image (width sets menu width, height defines visible area)
     * @param x X position on screen
     * @param y Y position on screen
     */
    public MenuCanvas(String[] items, short initialIndex, Image background, short x, short y) {
        this.items = items;
        this.background = background;
        this.width = (short) background.getWidth();
        this.x = x;
        this.y = y;
        itemCount = (short) items.length;
        selectedIndex = initialIndex;
        // Each menu row is 12 px tall.
        visibleRows = (short) (background.getHeight() / 12);

        // Three cases: near the top, near the bottom, or centred. For example, 10 items, 4
        // visible, selected 8 gives topIndex 6 and cursorRow 2.
        if (selectedIndex < visibleRows) {
            cursorRow = selectedIndex;
            topIndex = 0;
        } else if (selectedIndex > itemCount - visibleRows) {
            topIndex = (short)(itemCount - visibleRows);
            cursorRow = (short)(selectedIndex - topIndex);
        } else {
            cursorRow = (short)(visibleRows / 2);
            topIndex = (short)(selectedIndex - visibleRows / 2);
        }
    }

    /**
     * Handles up (4) and down (5) key navigation.
     */
    public final void handleKey(byte key) {
        // Keeps selectedIndex == topIndex + cursorRow. The view scrolls only when the cursor is at
        // an edge row.
        switch (key) {
            case 4:
                if (selectedIndex > 0) {
                    --selectedIndex;
                    if (cursorRow <= 0) {
                        topIndex--;
                    } else {
                        cursorRow = (short)(cursorRow - 1);
                    }
                }
                break;
            case 5:
                if (selectedIndex < itemCount - 1) {
                    ++selectedIndex;
                    if (cursorRow >= visibleRows - 1) {
                        topIndex++;
                    } else {
                        cursorRow = (short)(cursorRow + 1);
                    }
                }
                break;
        }
    }

    /**
     * Renders the menu: background, highlight bar, and text items.
     */
    public final void paint(Graphics g) {
        g.drawImage(background, x, y, Graphics.LEFT | Graphics.TOP);
        g.setColor(125, 125, 125);
        // The bar starts at y + 4 + 12 * cursorRow and is 11 px high.
        g.fillRect(
                x + 2,
                y + 2 + 12 * cursorRow + 2,
                width - 2 - 2,
                11);
        int row = 0;
        // Needs itemCount >= visibleRows; otherwise items[i] goes past the end of the array.
        for (int i = topIndex; i < topIndex + visibleRows; i++) {
            // Text sits one pixel below the top of the bar in each 12 px row.
            AlarmCanvas.fuenteNormal.drawText(g, items[i],
                    x + 2 + 2,
                    y + 2 + 3 + 12 * row);
            row++;
        }
    }
}
