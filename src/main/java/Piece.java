/**
 * Represents a single puzzle piece and its position state.
 */
public final class Piece {

    public short x;
    public short y;
    public boolean placed;

    public Piece(short x, short y) {
        this.x = x;
        this.y = y;
        this.placed = false;
    }

    /**
     * Attempts to place the piece at the target position.
     * Returns true if placed (position matches), false otherwise.
     */
    public boolean tryPlace(short targetX, short targetY) {
        // Once placed is true it stays true, even if a later target does not match.
        if (targetX == x && targetY == y) {
            placed = true;
        }
        return placed;
    }

    /**
     * Moves the piece toward the target position by up to 15 pixels per axis.
     * Returns true if now placed.
     */
    public boolean moveToward(short targetX, short targetY) {
        // Each axis moves up to 15 px per call and snaps when closer than 15. For example, x 40
        // toward 0 goes 25, 10, 0.
        if (targetX < x) {
            if (x - targetX < 15) {
                x = targetX;
            } else {
                x = (short)(x - 15);
            }
        } else if (targetX > x) {
            if (targetX - x < 15) {
                x = targetX;
            } else {
                x = (short)(x + 15);
            }
        }
        if (targetY < y) {
            if (y - targetY < 15) {
                y = targetY;
            } else {
                y = (short)(y - 15);
            }
        } else if (targetY > y) {
            if (targetY - y < 15) {
                y = targetY;
            } else {
                y = (short)(y + 15);
            }
        }
        // Arriving at the target also marks the piece placed, so tryPlace will then succeed.
        if (targetX == x && targetY == y) {
            placed = true;
            return true;
        }
        return false;
    }
}
