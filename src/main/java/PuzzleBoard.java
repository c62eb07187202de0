import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Puzzle board logic and rendering.
 *
 * Manages a cols x rows grid of puzzle pieces. Handles piece placement,
 * movement animation, selection of the current piece, and drawing to the canvas.
 */
public final class PuzzleBoard {

    /**
     * Indexed [column][row]. The piece at column i, row j has its home at (26 * i, 29 * j).
     */
    public Piece[][] pieces;
    public Random random;
    public short cursorX;
    public short cursorY;
    public short cols;
    public short rows;
    public Image image;
    // Set when a piece was placed while the puzzle is not yet solved
    public boolean changed = false;

    /**
     * Creates a new puzzle board with the given dimensions and source image.
     *
     * @param cols grid columns
     * @param rows grid rows
     * @param image the full puzzle image to extract pieces from
     * @param screenW canvas width for scattering
     * @param screenH canvas height for scattering
     */
    public PuzzleBoard(short cols, short rows, Image image, int screenW, int screenH) {
        this.cols = cols;
        this.rows = rows;
        this.pieces = new Piece[cols][rows];
        this.random = new Random(System.currentTimeMillis());
        // nextInt() % cols lies in -(cols - 1)..cols - 1, and Math.abs brings it into 0..cols - 1.
        // cols and rows must be nonzero.
        this.cursorX = (short) Math.abs(random.nextInt() % cols);
        this.cursorY = (short) Math.abs(random.nextInt() % rows);
        this.image = image;
        // The cursor is chosen before the pieces exist, so nothing here may read pieces.
        scatterPieces(screenW, screenH);
    }

    /**
     * Marks all pieces unplaced and moves them to the start position.
     */
    public final void reset() {
        for (short i = 0; i < cols; i++) {
            for (short j = 0; j < rows; j++) {
                pieces[i][j].placed = false;
                // Every piece goes to (26, 29), which is the home of the piece at column 1, row 1.
                pieces[i][j].x = 26;
                pieces[i][j].y = 29;
            }
        }
        seekUnplaced();
    }

    /**
     * Attempts to place the current picked piece. Returns true if all placed (game over).
     */
    public final boolean placeCurrent(Display display) {
        // The target is the cursor cell on a 26 by 29 grid. For example, cursor (2, 3) targets
        // (52, 87).
        if (pieces[cursorX][cursorY].tryPlace(
                (short)(26 * cursorX),
                (short)(29 * cursorY))) {
            // Sound and vibration errors are swallowed so a device without them can still play.
            try { AlertType.CONFIRMATION.playSound(display); } catch (Exception e) {}
            // Returns true only when this placement completes the last piece.
            if (isSolved()) {
                return true;
            } else {
                changed = true;
            }
        } else {
            // Wrong placement: return piece
            pieces[cursorX][cursorY].x = 26;
            pieces[cursorX][cursorY].y = 29;
            try { display.vibrate(50); } catch (Exception e) {}
            try { AlertType.ERROR.playSound(display); } catch (Exception e) {}
            seekUnplaced();
        }
        return false;
    }

    /**
     * Checks if all pieces are placed (puzzle solved).
     */
    public final boolean isSolved() {
        for (short i = 0; i < cols; i++) {
            for (short j = 0; j < rows; j++) {
                if (!pieces[i][j].placed) return false;
            }
        }
        return true;
    }

    /**
     * Moves the current piece one step toward its target position.
     */
    public final void movePiece() {
        // When the current piece has arrived, a new unplaced piece is chosen instead of moving
        // further.
        if (!pieces[cursorX][cursorY].placed) {
            pieces[cursorX][cursorY].moveToward(
                    (short)(26 * cursorX),
                    (short)(29 * cursorY));
        } else {
            seekUnplaced();
        }
    }

    /**
     * Picks a random piece, then scans forward to the next unplaced one.
     */
    public final void seekUnplaced() {
        // At least one piece must be unplaced, or this loop never ends.
        cursorX = (short) Math.abs(random.nextInt() % cols);
        cursorY = (short) Math.abs(random.nextInt() % rows);
        while (pieces[cursorX][cursorY].placed) {
            // Scans row by row and wraps to (0, 0) after the last cell.
            if (cursorX < cols - 1) {
                cursorX++;
            } else {
                cursorX = 0;
                if (cursorY < rows - 1)
                    cursorY++;
            }
            if (cursorX == cols - 1 && cursorY == rows - 1 && pieces[cursorX][cursorY].placed) {
                cursorX = 0;
                cursorY = 0;
            }
        }
    }

    /**
     * Scatters pieces randomly across the screen.
     */
    public final void scatterPieces(int screenW, int screenH) {
        Random r = new Random(System.currentTimeMillis());
        for (short i = 0; i < cols; i++) {
            for (short j = 0; j < rows; j++) {
                // Each coordinate is in 0..screenW - 34 (or screenH - 37). For example, screenW
                // 128 gives x in 0..94. Screen sizes must exceed those margins.
                pieces[i][j] = new Piece(
                        (short) Math.abs(r.nextInt() % (screenW - 26 - 8 + 1)),
                        (short) Math.abs(r.nextInt() % (screenH - 29 - 8 + 1)));
            }
        }
    }

    /**
     * Paints all pieces (placed first, then scattered).
     */
    public final void paintAll(Graphics g) {
        // Placed pieces are drawn first so scattered pieces appear on top of them.
        paintPlaced(g);
        for (short i = 0; i < cols; i++) {
            for (short j = 0; j < rows; j++) {
                if (!pieces[i][j].placed) {
                    paintPiece(g, i, j, false);
                }
            }
        }
    }

    /**
     * Paints placed pieces in order.
     */
    public final void paintPlaced(Graphics g) {
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                if (pieces[i][j].placed) {
                    paintPiece(g, i, j, false);
                }
            }
        }
    }

    /**
     * Draws a single piece from the image using clip, with optional cursor highlight.
     */
    public final void paintPiece(Graphics g, int col, int row, boolean selected) {
        // The clip is a 42 by 45 window starting 8 px left and 7 px up from the piece position.
        g.setClip(pieces[col][row].x - 8,
                pieces[col][row].y - 8 + 1,
                42, 45);
        // Shifts the image so the source cell at (42 * col, 45 * row) falls inside the clip. For
        // example, col 1 draws the image at x - 49.
        g.drawImage(image,
                pieces[col][row].x - 8 - 42 * col + 1,
                pieces[col][row].y - 8 - 45 * row + 1,
                Graphics.LEFT | Graphics.TOP);
        if (selected) {
            // The wider clip leaves room for the two outline rectangles around the piece.
            g.setClip(pieces[col][row].x - 8 - 5,
                    pieces[col][row].y - 8 - 5,
                    52,
                    55);
            g.drawRect(pieces[col][row].x - 8 - 2,
                    pieces[col][row].y - 8 - 2,
                    45,
                    48);
            g.drawRect(pieces[col][row].x - 8 - 3,
                    pieces[col][row].y - 8 - 3,
                    47,
                    50);
        }
    }
}
