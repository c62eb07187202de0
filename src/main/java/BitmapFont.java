import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font renderer for J2ME canvas.
 *
 * Draws text using a sprite-sheet image where each character is laid out
 * on a 16-column grid. Character widths are embedded as a lookup table.
 *
 * Sprite sheet layout: 16 columns wide. Row 0 starts at ASCII 32 (space).
 */
public final class BitmapFont {

    public Image sheet = null;           // Sprite-sheet image
    public short  cellWidth = 0;        // Width of each cell in the sprite sheet
    public short  cellHeight = 0;       // Height of each cell (derived from image height)

    // Character spacing between glyphs
    private final short LETTER_GAP = 1;

    // Glyph widths, indexed by glyphIndex()
    public final short[] glyphWidths = {7, 3, 6, 8, 8, 7, 8, 3, 5, 5, 6, 7, 3, 7, 3, 9, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 5, 7, 8,
            7, 6, 8, 8, 8, 8, 8, 7, 7, 9, 8, 7, 8, 8, 7, 11, 8, 8, 8, 8, 8, 8, 9, 8, 8, 11, 8, 8, 8, 5, 7, 5, 4, 8, 5,
            6, 6, 6, 6, 5, 5, 6, 6, 4, 6, 6, 4, 8, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 6, 4, 6, 6, 5, 9, 6, 6, 6, 9,
            6, 6, 6, 6, 8, 6, 6, 6, 6, 6, 6, 6, 9, 6, 6, 6, 6, 6, 6, 6, 6, 9, 9, 9, 9, 9, 6, 7, 6, 6, 6, 7, 6, 6, 6, 6,
            6, 6, 6, 3, 3, 3, 3, 7, 8, 6, 6, 6, 6, 6, 6, 6, 8, 8, 8, 8, 8, 8, 6};

    /**
     * Creates a BitmapFont from a sprite-sheet image.
     *
     * @param resourcePath Path to the font sprite sheet (16 columns wide)
     * @throws Exception if image cannot be loaded
     */
    public BitmapFont(String resourcePath) throws Exception {
        sheet = Image.createImage(resourcePath);
        // The sheet is assumed to hold 10 rows of 16 cells.
        cellHeight = (short)(sheet.getHeight() / 10);
        cellWidth  = (short)(sheet.getWidth()  / 16);
    }

    /**
     * Returns the width of a character's glyph.
     */
    private short glyphWidth(char c) {
        // Every index from glyphIndex must be inside glyphWidths.
        return glyphWidths[glyphIndex(c)];
    }

    /**
     * Returns the rendered width of a string.
     */
    private short textWidth(String str) {
        short w = 0;
        for (int i = 0; i < str.length(); i++) {
            // Only the first line is drawn, so only it is measured.
            if ('\n' == str.charAt(i)) break;
            // Each glyph adds its width plus a one-pixel gap, including after the last glyph.
            w += glyphWidths[glyphIndex(str.charAt(i))] + LETTER_GAP;
        }
        return w;
    }

    /**
     * Draws a string at (x, y). Y is the top of the text.
     *
     * @param g Target Graphics
     * @param text String to render
     * @param x Left edge X position
     * @param y Top edge Y position
     */
    public final void drawText(Graphics g, String text, int x, int y) {
        // Each glyph narrows the clip, so the caller's clip is saved and restored afterwards.
        short prevClipX = (short) g.getClipX();
        short prevClipY = (short) g.getClipY();
        short prevClipW = (short) g.getClipWidth();
        short prevClipH = (short) g.getClipHeight();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Only the first line is drawn; text after a newline is ignored.
            if ('\n' == ch) break;
            int idx = glyphIndex(ch);
            int col = idx % 16;
            int row = idx / 16;
            int w   = glyphWidth(ch);

            // One pixel less than the cell height, so the next sheet row does not show.
            g.setClip(x, y, w, cellHeight - 1);
            g.drawImage(sheet, x - col * cellWidth, y - row * cellHeight, Graphics.LEFT | Graphics.TOP);
            x += w + LETTER_GAP;
        }
        g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
    }

    /**
     * Wraps text into lines that fit within a max pixel width.
     * The first pass counts the lines, the second fills the array.
     *
     * @param text Original text
     * @param containerWidth Max pixel width for the container
     * @param indent Width taken off the limit on every (indentRating - 1)th line
     * @param indentRating Controls how often the indent applies
     * @return Array of wrapped lines
     */
    public final String[] wrapText(String text, short containerWidth, short indent, short indentRating) {
        // Pass 1 only counts lines and allocates the array. Pass 0 repeats the same walk and fills
        // it.
        String[] result = null;
        short limit = containerWidth;
        int textLen = text.length();
        short pass = 1;

        while (pass >= 0) {
            int lineStart = 0;
            int lineIdx = 0;
            int lineWidth = 0;
            int lastSpace = -1;
            // The limit is reset at the start of each pass so both passes break at the same
            // places.
            limit = containerWidth;

            int i = 0;
            while (i < textLen) {
                char c = text.charAt(i);
                if (c == ' ') lastSpace = i;

                // '^' forces a break just like '\n'. Consecutive breaks add no empty lines,
                // because a line is kept only if it has width.
                if (c == '\n' || c == '^') {
                    if (lineWidth != 0) {
                        if (pass == 0) result[lineIdx] = text.substring(lineStart, i);
                        ++lineIdx;
                        lineWidth = 0;
                        // indentRating must not be 1, since that is a modulo by zero. The narrower
                        // limit applies on lines whose index is a multiple of indentRating - 1.
                        limit = (short)(lineIdx % (indentRating - 1) == 0 ? containerWidth - indent : containerWidth);
                    }
                    lineStart = i + 1;
                    lastSpace = i;
                    i++;
                    continue;
                }

                int w = glyphWidth(c) + LETTER_GAP;
                if (lineWidth + w <= limit) {
                    lineWidth += w;
                } else {
                    int breakAt;
                    // Breaks at the last space after the line start and drops that space. With no
                    // such space, the word is split at i.
                    if (lastSpace != -1 && lastSpace > lineStart) {
                        if (pass == 0) result[lineIdx] = text.substring(lineStart, lastSpace);
                        breakAt = lastSpace + 1;
                    } else {
                        if (pass == 0) result[lineIdx] = text.substring(lineStart, i);
                        breakAt = i;
                    }
                    lineStart = breakAt;
                    // After i++ below, scanning resumes at breakAt.
                    i = breakAt - 1;
                    ++lineIdx;
                    lineWidth = 0;
                    limit = (short)(lineIdx % (indentRating - 1) == 0 ? containerWidth - indent : containerWidth);
                }
                i++;
            }
            if (lineWidth > 0) {
                if (pass == 0) result[lineIdx] = text.substring(lineStart, i);
                ++lineIdx;
            }
            if (pass == 1) result = new String[lineIdx];
            pass--;
        }
        return result;
    }

    /**
     * Draws text centered horizontally within a container.
     *
     * @param g Target Graphics
     * @param text String to render
     * @param y Top edge Y position
     * @param containerWidth Width of the containing area
     */
    public final void drawCentered(Graphics g, String text, int y, int containerWidth) {
        short sWidth = textWidth(text);
        // For example, container 128 and text 40 give x 44.
        drawText(g, text, containerWidth / 2 - sWidth / 2, y);
    }

    /**
     * Draws text horizontally centered around a specific X coordinate.
     *
     * @param g Target Graphics
     * @param text String to render
     * @param centerX The X position to center on
     * @param y Top edge Y position
     */
    public final void drawCenteredX(Graphics g, String text, int centerX, int y) {
        short sWidth = textWidth(text);
        drawText(g, text, centerX - sWidth / 2, y);
    }

    /**
     * Maps a char to its index in the glyphWidths array.
     */
    private static short glyphIndex(char c) {
        // Codes 32..127 map to 0..95, codes 192 and up map to 96 and up, and anything else uses
        // index 32.
        if (c > 31 && c < 128) {
            return (short)(c - 32);
        } else if (c > 191) {
            return (short)(c - 96);
        }
        return 32;
    }
}
