/*
 * Checks the rules directly on the classes: puzzle reset and placing, the search for an unplaced
 * piece, piece stepping, the menu's visible window, text wrapping, record store round trips and
 * the wake-up time registered on exit. A single phone switched on for the whole class supplies the
 * Display that placeCurrent takes; the store and wake-up tests start new phones for empty stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, related cases grouped. */
public class RulesTest {

    static Phone phone;

    @BeforeClass
    public static void switchOn() throws Exception {
        phone = new Phone().paint(1);
    }

    @Test
    public void puzzleResetsAndOnlyTheLastPieceSolvesIt() {
        // The 132 by 176 board with 5 by 6 pieces and no image puts each piece on the start cell
        // (26, 29) after reset.
        PuzzleBoard puzzle = new PuzzleBoard((short) 5, (short) 6, null, 132, 176);
        puzzle.reset();
        assertEquals(0, AlarmClockTest.placedPieces(puzzle));
        assertEquals(26, puzzle.pieces[4][5].x);
        assertEquals(29, puzzle.pieces[4][5].y);

        puzzle.cursorX = 1;
        puzzle.cursorY = 1;
        // The start cell is the home of column 1, row 1, so that piece is placed and marked
        // changed; false means the board is not yet complete.
        assertFalse(puzzle.placeCurrent(phone.midlet.display));
        assertTrue(puzzle.pieces[1][1].placed);
        assertTrue(puzzle.changed);

        AlarmClockTest.placeAllBut(puzzle, 4, 5);
        puzzle.cursorX = 4;
        puzzle.cursorY = 5;
        puzzle.pieces[4][5].x = 104;
        puzzle.pieces[4][5].y = 145;
        puzzle.changed = false;
        // The last piece placed at its home (104, 145) completes the board: placeCurrent returns
        // true and leaves changed false.
        assertTrue(puzzle.placeCurrent(phone.midlet.display));
        assertFalse(puzzle.changed);
    }

    @Test
    public void seekUnplacedWrapsPastTheLastCell() {
        PuzzleBoard puzzle = new PuzzleBoard((short) 5, (short) 6, null, 132, 176);
        // With only column 0, row 0 left unplaced, each search must wrap past the last cell back
        // to (0, 0), repeated 50 times to show it stays there.
        AlarmClockTest.placeAllBut(puzzle, 0, 0);
        for (int tries = 0; tries < 50; tries++) {
            puzzle.seekUnplaced();
            assertEquals(0, puzzle.cursorX);
            assertEquals(0, puzzle.cursorY);
        }
    }

    @Test
    public void pieceStepsBy15AndSnapsOntoItsTarget() {
        // Each call moves up to 15 per axis and snaps when closer: x goes 40, 25, 10, 0 and y goes
        // 0, 15, 20, and the call that reaches the target returns true and sets placed.
        Piece piece = new Piece((short) 40, (short) 0);
        assertFalse(piece.moveToward((short) 0, (short) 20));
        assertEquals(25, piece.x);
        assertEquals(15, piece.y);
        assertFalse(piece.moveToward((short) 0, (short) 20));
        assertEquals(10, piece.x);
        assertEquals(20, piece.y);
        assertTrue(piece.moveToward((short) 0, (short) 20));
        assertEquals(0, piece.x);
        assertTrue(piece.placed);
        assertTrue(piece.tryPlace((short) 26, (short) 29));
    }

    @Test
    public void menuShowsAWindowAroundThePickAndScrollsAtItsEdges() {
        // A 48-pixel-high image gives a four-row window over 13 items.
        Image rows4 = Image.createImage(24, 48);
        String[] items = new String[13];
        // Picks 2, 6 and 12 give windows starting at 0, 4 and 9: the window keeps the pick on row
        // 2 until it reaches the end, where rows 9 to 12 put pick 12 on row 3.
        MenuCanvas top = new MenuCanvas(items, (short) 2, rows4, (short) 0, (short) 0);
        assertEquals(0, top.topIndex);
        assertEquals(2, top.cursorRow);
        MenuCanvas middle = new MenuCanvas(items, (short) 6, rows4, (short) 0, (short) 0);
        assertEquals(4, middle.topIndex);
        assertEquals(2, middle.cursorRow);
        MenuCanvas end = new MenuCanvas(items, (short) 12, rows4, (short) 0, (short) 0);
        assertEquals(9, end.topIndex);
        assertEquals(3, end.cursorRow);
        // Key 5 moves down and key 4 moves up; at either end the pick stays put instead of
        // wrapping.
        end.handleKey((byte) 5);
        assertEquals(12, end.selectedIndex);

        // Two downs from 2 reach 4 and scroll the window by one, leaving the pick on the last row,
        // 3.
        top.handleKey((byte) 5);
        top.handleKey((byte) 5);
        assertEquals(4, top.selectedIndex);
        assertEquals(1, top.topIndex);
        assertEquals(3, top.cursorRow);
        for (int i = 0; i < 4; i++) {
            top.handleKey((byte) 4);
        }
        assertEquals(0, top.selectedIndex);
        assertEquals(0, top.topIndex);
        assertEquals(0, top.cursorRow);
        top.handleKey((byte) 4);
        assertEquals(0, top.selectedIndex);
    }

    @Test
    public void wrapTextBreaksAtSpacesAtMarksAndInsideLongWords() throws Exception {
        BitmapFont font = new BitmapFont("/fuente_activa.png");
        // At width 30 a space or a "^^" or newline ends a line, and a longer word is cut into
        // pieces of four letters: 10 letters give 4, 4 and 2.
        assertArrayEquals(new String[] {"aaa", "bbb"}, font.wrapText("aaa bbb", (short) 30, (short) 0, (short) 3));
        assertArrayEquals(new String[] {"aa", "bb", "cc"}, font.wrapText("aa^^bb\ncc", (short) 30, (short) 0, (short) 3));
        assertArrayEquals(new String[] {"aaaa", "aaaa", "aa"}, font.wrapText("aaaaaaaaaa", (short) 30, (short) 0, (short) 3));
    }

    @Test
    public void storesReadBackWhatWasSavedAndMissingStoresLeaveTheDefaults() throws Exception {
        // A new phone gives empty stores, so loading fails and leaves the "__" defaults.
        new Phone().paint(1);
        assertFalse(RecordStorage.load("RULES"));
        assertArrayEquals(new String[] {"__", "__"}, RecordStorage.savedStrings);
        RecordStorage.savedStrings = new String[] {"23", "55"};
        RecordStorage.savedBytes = new byte[] {1, 0, 0};
        RecordStorage.save();
        RecordStorage.savedStrings = new String[] {"__", "__"};
        RecordStorage.savedBytes = new byte[] {0, 0, 1};
        assertTrue(RecordStorage.load("RULES"));
        assertArrayEquals(new String[] {"23", "55"}, RecordStorage.savedStrings);
        assertArrayEquals(new byte[] {1, 0, 0}, RecordStorage.savedBytes);
        // Strings of other lengths, such as "7" and "155", also come back unchanged.
        RecordStorage.savedStrings = new String[] {"7", "155"};
        RecordStorage.save();
        assertTrue(RecordStorage.load("RULES"));
        assertArrayEquals(new String[] {"7", "155"}, RecordStorage.savedStrings);

        // With no language saved, loading returns false and the index stays at 4.
        Language.languageIndex = 4;
        assertFalse(Language.loadLanguage());
        assertEquals(4, Language.languageIndex);
        Language.saveLanguage();
        Language.languageIndex = 0;
        assertTrue(Language.loadLanguage());
        assertEquals(4, Language.languageIndex);
    }

    @Test
    public void wakeUpIsLaterTodayOrTomorrow() throws Exception {
        long minute = 60 * 1000, hour = 60 * minute;
        String[][] alarms = {{"12", "05"}, {"08", "30"}, {"10", "45"}, {"10", "05"}, {"10", "20"}};
        // Each offset runs from the fixed clock 10:20:15 to the alarm's whole minute, next day if
        // earlier: 12:05 gives 1h44m45s, 08:30 gives 22h09m45s, 10:45 gives 24m45s, 10:05 gives
        // 23h44m45s, and the current minute 10:20 gives 0.
        long[] ahead = {2 * hour - 15 * minute - 15000, 22 * hour + 10 * minute - 15000, 25 * minute - 15000,
                24 * hour - 15 * minute - 15000, 0};
        for (int i = 0; i < alarms.length; i++) {
            Phone exiting = new Phone().toMenu();
            RecordStorage.savedStrings = alarms[i];
            long before = System.currentTimeMillis();
            exiting.serially(() -> {
                Calendar clock = Calendar.getInstance();
                clock.set(Calendar.HOUR_OF_DAY, 10);
                clock.set(Calendar.MINUTE, 20);
                clock.set(Calendar.SECOND, 15);
                // The canvas's calendar is replaced on the event thread so the exit reads 10:20:15
                // while the registered time is counted from the real clock.
                exiting.canvas.calendar = clock;
                exiting.canvas.keyPressed(Phone.SOFT2);
                exiting.canvas.paint(Image.createImage(132, 176).getGraphics());
            });
            // registerAlarm returns the time the exit registered, and subtracting the offset must
            // give a moment between before and the assertion.
            long woken = PushRegistry.registerAlarm("MidletGenerico", 0) - ahead[i];
            assertTrue(alarms[i][0] + ":" + alarms[i][1], woken >= before && woken <= System.currentTimeMillis());
        }
    }
}
