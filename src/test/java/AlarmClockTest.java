/*
 * Drives the alarm MIDlet end to end through Phone: each test switches on a fresh emulated phone,
 * presses keys or paints frames on the event thread, then checks the canvas's screen number
 * (numeroPantalla), the puzzle, the saved records or the push-registry alarm. The screen numbers
 * the assertions rely on are 0 splash, 1 menu, 2 demo, 3 set alarm, 4 instructions, 5 language, 6
 * ringing, 7 picture, 8 play and 9 winner. The static helpers at the end build the play and
 * winning states, and RulesTest reuses them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.microedition.io.PushRegistryDelegate;

/** One test a job, pressing the phone's keys on the MIDlet the emulator started. */
public class AlarmClockTest {

    /**
     * Short aliases keep the long key sequences readable.
     */
    static final int DOWN = Phone.DOWN, UP = Phone.UP, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT, FIRE = Phone.FIRE,
            SOFT1 = Phone.SOFT1, SOFT2 = Phone.SOFT2;

    /**
     * Saving alarm 07:30 and language 2, then overwriting both in memory, means the asserts after
     * restart can pass only if the splash reads them back from the record stores.
     */
    @Test
    public void splashLoadsTheSavedSettingsAndAnyKeyGoesOn() throws Exception {
        Phone phone = new Phone().paint(1);
        RecordStorage.savedStrings = new String[] {"07", "30"};
        RecordStorage.save();
        Language.languageIndex = 2;
        Language.saveLanguage();
        RecordStorage.savedStrings = new String[] {"__", "__"};
        Language.languageIndex = 0;

        phone.restart().paint(1);
        assertEquals("07", RecordStorage.savedStrings[0]);
        assertEquals("30", RecordStorage.savedStrings[1]);
        assertEquals(2, Language.languageIndex);
        assertEquals(0, phone.canvas.numeroPantalla);
        // With a language already saved, any key on the splash goes straight to the menu instead
        // of the language screen.
        phone.press(LEFT);
        assertEquals(1, phone.canvas.numeroPantalla);
    }

    @Test
    public void firstRunAsksForTheLanguageAndSavesIt() throws Exception {
        // With no saved language, leaving the splash leads to the language screen (5), and DOWN
        // then FIRE picks language 1.
        Phone phone = new Phone().paint(1).press(FIRE);
        assertEquals(5, phone.canvas.numeroPantalla);
        phone.open().press(DOWN, FIRE);
        assertEquals(1, phone.canvas.numeroPantalla);
        // Zeroing the in-memory index first means the 1 can only have come from storage.
        Language.languageIndex = 0;
        assertTrue(Language.loadLanguage());
        assertEquals(1, Language.languageIndex);
    }

    @Test
    public void menuWrapsAroundAndOpensTheItem() throws Exception {
        // UP from item 0 wraps to item 4, so the menu has five items; DOWN, DOWN then goes 4 to 0
        // to 1, and SOFT1 opens item 1 as FIRE would.
        Phone phone = new Phone().toMenu().press(UP);
        assertEquals(4, phone.canvas.indiceMenu);
        phone.press(DOWN, DOWN);
        assertEquals(1, phone.canvas.indiceMenu);
        phone.press(SOFT1);
        assertEquals(3, phone.canvas.numeroPantalla);
    }

    @Test
    public void demoSolvesThePuzzleShowsThePictureAndStartsAgain() throws Exception {
        Phone phone = new Phone().toMenu().press(FIRE).paint(1);
        assertEquals(2, phone.canvas.numeroPantalla);
        // The 1000-frame cap makes a stuck demo fail rather than hang the build; each frame may
        // place at most one piece.
        for (int frame = 0; frame < 1000 && phone.canvas.numeroPantalla == 2; frame++) {
            phone.serially(() -> {
                int placed = placedPieces(phone.canvas.puzzle);
                phone.canvas.paint(Image.createImage(132, 176).getGraphics());
                assertTrue(placedPieces(phone.canvas.puzzle) - placed <= 1);
            });
        }
        // 30 pieces is the whole 5 by 6 grid, and once it is complete the picture screen (7)
        // follows.
        assertEquals(30, placedPieces(phone.canvas.puzzle));
        assertEquals(7, phone.canvas.numeroPantalla);
        phone.paint(1);
        // After the picture the demo starts over within eight seconds, with the board no longer
        // complete.
        assertTrue(Phone.waitFor(() -> phone.canvas.numeroPantalla == 2, 8000));
        assertTrue(placedPieces(phone.canvas.puzzle) < 30);
        phone.press(SOFT2);
        assertEquals(1, phone.canvas.numeroPantalla);
    }

    @Test
    public void playMovesThePieceAndPlacesItOrSendsItBack() throws Exception {
        Phone phone = play(new Phone());
        assertEquals(8, phone.canvas.numeroPantalla);
        PuzzleBoard puzzle = phone.canvas.puzzle;
        Piece piece = puzzle.pieces[puzzle.cursorX][puzzle.cursorY];
        // A fresh play puts the highlighted piece on the start cell (26, 29), which is also the
        // home of column 1, row 1.
        assertEquals(26, piece.x);
        assertEquals(29, piece.y);
        // Each key moves the piece one 26 by 29 cell: two LEFTs and two UPs from (26, 29) reach
        // (0, 0).
        phone.press(LEFT, LEFT, UP, UP);
        assertEquals(0, piece.x);
        assertEquals(0, piece.y);
        // The presses beyond column 4 and row 5 leave the piece at (104, 145), which is 4 times 26
        // and 5 times 29.
        phone.press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(104, piece.x);
        assertEquals(145, piece.y);

        // Dropping the column 0, row 0 piece one cell right of its home does not place it and
        // returns it to the start cell.
        Piece wrong = pick(phone, 0, 0);
        phone.press(RIGHT, FIRE);
        assertFalse(wrong.placed);
        assertEquals(26, wrong.x);
        assertEquals(29, wrong.y);

        // The column 1, row 1 piece is already on its home cell, so FIRE places it.
        Piece right = pick(phone, 1, 1);
        phone.press(FIRE);
        assertTrue(right.placed);
        // Once the board clears changed, the cursor has moved on to a piece that is not placed.
        assertTrue(Phone.waitFor(() -> !puzzle.changed, 2000));
        assertFalse(puzzle.pieces[puzzle.cursorX][puzzle.cursorY].placed);

        // 400 frames with no key in play fall back to the demo (2); FIRE then SOFT2 end at the
        // menu.
        phone.paint(400);
        assertEquals(2, phone.canvas.numeroPantalla);
        phone.paint(1).press(FIRE, SOFT2);
        assertEquals(1, phone.canvas.numeroPantalla);
    }

    @Test
    public void winnerScreenGoesBackToTheMenuOnceThePrizeIsTaken() throws Exception {
        Phone phone = win(new Phone());
        // Setting stored byte 2 to 0 makes the prize count as already claimed, so the winner
        // screen returns to the menu and the MIDlet stays open.
        RecordStorage.savedBytes[2] = 0;
        phone.press(FIRE);
        assertEquals(1, phone.canvas.numeroPantalla);
        assertFalse(phone.closed());
    }

    @Test
    public void firstWinAsksTheHostForThePrizeAndCloses() throws Exception {
        Phone phone = win(new Phone());
        Phone.messages.clear();
        // On the first win (byte 2 still 1 from the new phone) FIRE closes the MIDlet, and the
        // emulator reports the platformRequest URL carrying 16 uppercase hex digits.
        phone.press(FIRE);
        assertTrue(phone.closed());
        assertTrue(Phone.waitFor(() -> !Phone.messages.isEmpty(), 2000));
        String url = Phone.messages.get(0);
        assertTrue(url, url.matches(".*http://localhost/premio\\?dat=[0-9A-F]{16}"));
        // Setting the byte to 1 in memory means the 0 read back proves the claim was saved before
        // closing.
        RecordStorage.savedBytes[2] = 1;
        assertTrue(RecordStorage.load("ALARMA"));
        assertEquals(0, RecordStorage.savedBytes[2]);
    }

    @Test
    public void setAlarmPicksTheTimeAndTogglesAndSavesThem() throws Exception {
        // An hour twelve hours from now keeps the new alarm from ringing during the test.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        Phone phone = new Phone().toMenu().press(DOWN, FIRE).open();
        assertEquals(3, phone.canvas.numeroPantalla);
        phone.press(FIRE);
        // hour + 1 DOWN presses from the unset field land on hour; for example, hour 19 takes 20
        // presses.
        for (int i = 0; i <= hour; i++) {
            phone.press(DOWN);
        }
        // The rest of the sequence sets minute 10 and turns both toggles on, and SOFT2 saves and
        // returns to the menu.
        phone.press(FIRE, RIGHT, FIRE, DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE, SOFT2);
        assertEquals(1, phone.canvas.numeroPantalla);
        // Clearing memory before load makes every assert check what was stored.
        RecordStorage.savedStrings = new String[] {"__", "__"};
        RecordStorage.savedBytes = new byte[] {0, 0, 1};
        assertTrue(RecordStorage.load("ALARMA"));
        assertEquals(String.format("%02d", hour), RecordStorage.savedStrings[0]);
        assertEquals("10", RecordStorage.savedStrings[1]);
        assertEquals(1, RecordStorage.savedBytes[0]);
        assertEquals(1, RecordStorage.savedBytes[1]);

        // On a second visit, stepping the fields back up resets both strings to "__", and SOFT2
        // saves that.
        phone.press(FIRE).open().press(DOWN, FIRE, UP, UP, UP, FIRE, SOFT2);
        RecordStorage.load("ALARMA");
        assertEquals("__", RecordStorage.savedStrings[0]);
        assertEquals("__", RecordStorage.savedStrings[1]);
    }

    @Test
    public void instructionsPageThroughTheTextToTheCredits() throws Exception {
        Phone phone = new Phone().toMenu().press(DOWN, DOWN, FIRE).open();
        assertEquals(4, phone.canvas.numeroPantalla);
        byte pages = phone.canvas.totalPaginas;
        assertTrue(pages > 0);
        // One more DOWN than there are pages shows that paging stops at the last page instead of
        // wrapping.
        for (int i = 0; i <= pages; i++) {
            phone.press(DOWN);
        }
        assertEquals(pages, phone.canvas.pagina);
        phone.press(UP);
        assertEquals(pages - 1, phone.canvas.pagina);
        phone.press(SOFT2);
        assertEquals(1, phone.canvas.numeroPantalla);
    }

    @Test
    public void languageIsPickedSavedAndLoadedOnTheNextStart() throws Exception {
        // UP from language 0 wraps to 4, so there are five languages; one more UP and FIRE saves
        // 3.
        Phone phone = new Phone().toMenu().press(UP, UP, FIRE).open().press(UP);
        assertEquals(4, Language.languageIndex);
        phone.press(UP, FIRE);
        assertEquals(1, phone.canvas.numeroPantalla);
        Language.languageIndex = 0;
        // The in-memory index is zeroed before restart so that the 3 must come from the store.
        phone.restart().paint(1);
        assertEquals(3, Language.languageIndex);
    }

    @Test
    public void alarmRingsAtItsMinuteAndAKeyStopsIt() throws Exception {
        Phone phone = new Phone().toMenu();
        // Sleeping past the end of a minute that is almost over keeps the alarm minute equal to
        // the clock minute for the frames below.
        if (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(5000);
        }
        Calendar now = Calendar.getInstance();
        RecordStorage.savedStrings[0] = String.format("%02d", now.get(Calendar.HOUR_OF_DAY));
        RecordStorage.savedStrings[1] = String.format("%02d", now.get(Calendar.MINUTE));
        // An alarm equal to the current hour and minute switches to the ringing screen (6) within
        // four frames.
        phone.paint(4);
        assertEquals(6, phone.canvas.numeroPantalla);
        phone.paint(8).press(FIRE).paint(8);
        assertEquals(1, phone.canvas.numeroPantalla);
        assertTrue(phone.canvas.bloqueado);
        // Moving the lock's start back a minute is enough for the next frames to lift the lock
        // that followed the alarm.
        phone.canvas.inicioBloqueo -= 60000;
        phone.paint(4);
        assertFalse(phone.canvas.bloqueado);
    }

    @Test
    public void exitRegistersTheWakeUpAlarmAndCloses() throws Exception {
        Phone phone = new Phone().toMenu();
        // Registering 0 first makes the next registerAlarm return 0 unless the exit registered
        // some other time.
        PushRegistry.registerAlarm("MidletGenerico", 0);
        // UP from item 0 selects item 4, the exit, which leaves the unset alarm at 0.
        phone.press(UP, FIRE);
        assertTrue(phone.closed());
        assertEquals(0, PushRegistry.registerAlarm("MidletGenerico", 0));

        // An alarm 90 minutes ahead, on the whole minute, should be registered within two seconds
        // of that time when SOFT2 exits.
        phone = new Phone().toMenu();
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.MINUTE, 90);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        RecordStorage.savedStrings[0] = String.format("%02d", alarm.get(Calendar.HOUR_OF_DAY));
        RecordStorage.savedStrings[1] = String.format("%02d", alarm.get(Calendar.MINUTE));
        phone.press(SOFT2);
        assertTrue(phone.closed());
        assertEquals(alarm.getTimeInMillis(), PushRegistry.registerAlarm("MidletGenerico", 0), 2000d);

        // PushRegistry's private impl is replaced by a proxy that throws SecurityException on
        // every call, so the exit shows an Alert and stays open; finally puts the registry back
        // for the later tests.
        Field registry = PushRegistry.class.getDeclaredField("impl");
        registry.setAccessible(true);
        Object standIn = registry.get(null);
        registry.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PushRegistryDelegate.class},
                (proxy, method, args) -> {
                    throw new SecurityException("alarms not permitted");
                }));
        try {
            phone = new Phone().toMenu();
            RecordStorage.savedStrings = new String[] {"07", "30"};
            phone.press(SOFT2);
            assertFalse(phone.closed());
            assertTrue(phone.midlet.display.getCurrent() instanceof Alert);
        } finally {
            registry.set(null, standIn);
        }
    }

    /**
     * Counts placed pieces over the 5 columns and 6 rows, from 0 to 30.
     */
    static int placedPieces(PuzzleBoard puzzle) {
        int placed = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 6; j++) {
                placed += puzzle.pieces[i][j].placed ? 1 : 0;
            }
        }
        return placed;
    }

    /** Marks every piece placed but the one whose home is column col, row row. */
    static void placeAllBut(PuzzleBoard puzzle, int col, int row) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 6; j++) {
                // A piece is placed unless both its column and its row match.
                puzzle.pieces[i][j].placed = i != col || j != row;
            }
        }
    }

    /** From the menu through the demo to play: all pieces on the start cell, one highlighted. */
    static Phone play(Phone phone) {
        return phone.toMenu().press(FIRE).paint(1).press(FIRE);
    }

    /** Highlights the piece whose home is column i, row j. */
    static Piece pick(Phone phone, int i, int j) {
        PuzzleBoard puzzle = phone.canvas.puzzle;
        // The cursor is set on the event thread so the MIDlet's own paints never see half of the
        // change.
        phone.serially(() -> {
            puzzle.cursorX = (short) i;
            puzzle.cursorY = (short) j;
        });
        return puzzle.pieces[i][j];
    }

    /** Plays with every piece but the one of column 2, row 3 placed, then places that one. */
    static Phone win(Phone phone) {
        PuzzleBoard puzzle = play(phone).canvas.puzzle;
        phone.serially(() -> placeAllBut(puzzle, 2, 3));
        pick(phone, 2, 3);
        // From the start cell, the home of column 1, row 1, one RIGHT and two DOWNs reach column
        // 2, row 3, and FIRE places the last piece, showing the winner screen (9).
        phone.press(RIGHT, DOWN, DOWN, FIRE);
        assertEquals(9, phone.canvas.numeroPantalla);
        return phone;
    }
}
