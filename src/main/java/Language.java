import javax.microedition.rms.RecordStore;

/**
 * Internationalization system with persistent language storage.
 *
 * Supports 5 languages: English, Spanish, German, Italian, French.
 * Language preference is stored in RMS across sessions.
 */
public final class Language {

    // Available language names
    public static String[] languageNames = {
        "english", "español", "deutsch", "italiano", "français"
    };

    // Current active language index
    public static byte languageIndex = 0;

    // --- Localized UI strings by category ---
    // [category][languageIndex]
    public static final String[][] uiTexts = {
        // 0: press any key
        {"press any key", "press any key", "press any key", "press any key", "press any key"},
        // 1: you are a winner
        {"you are a winner!", "eres un campeon!", "du bist ein champion!", "sei un campione!", "tu es un champion!"},
        // 2: sound
        {"sound", "sonido", "sound", "musica", "son"},
        // 3: vibration
        {"vibration", "vibracion", "vibration", "vibrazione", "vibration"},
        // 4: your chance
        {"your chance!", "tu turno!", "deine chance!", "tocca a te!", "ta chance!"},
        // 5: offer banner
        {"DOWNLOAD YOUR PRICE!", "DESCARGA TU REGALO!", "DOWNLOAD DEIN GETCHENK!", "SCARICA IL TUO REGALO!", "TELECHARGE TON CADEAU!"},
    };

    // --- Menu items by language ---
    public static final String[][] menuItems = {
        {"start", "comenzar", "start", "inizio", "démarrer"},
        {"set alarm", "alarma", "alarm", "allarme", "alarme"},
        {"instructions", "instrucciones", "anleitung", "istruzioni", "documentation"},
        {"language", "idioma", "sprache", "lingua", "langue"},
        {"exit", "salir", "ende", "esci", "quiter"},
    };

    // --- Credits text by language ---
    public static final String[][] credits = {
        // English
        {
            "acorn puzzle", "version 1.0", "2006", "acorn games", "all rigths", "reserved", "www.acorn.example",
        },
        // Spanish
        {
            "acorn puzzle v1.0", "2006", "acorn games", "todos los", "derechos", "reservados", "www.acorn.example",
        },
        // German
        {
            "acorn puzzle", "version 1.0", "2006", "acorn games", "alle rechte", "vorbehalten", "www.acorn.example",
        },
        // Italian
        {
            "acorn puzzle v1.0", "2006", "acorn games", "tutti i", "diritti", "riservati", "www.acorn.example",
        },
        // French
        {
            "acorn puzzle", "version 1.0", "2006", "acorn games", "tous droits", "réservés", "www.acorn.example",
        },
    };

    // --- Instructions text by language ---
    public static final String[] instructions = {
        // English
        "move the pieces of the puzzle over the image. press the yellow icon to launch the game.",
        // Spanish
        "encaja las piezas del puzzle sobre la imagen. pulsa el icono amarillo para lanzar el juego!",
        // German
        "lege die puzzleteile über das bild. drücke den gelben button, um das spiel zu starten.",
        // Italian
        "trova le tessere del puzzle che ricomponono l'immagine sottostante. clicca l'icona gialla per iniziare a giocare.",
        // French
        "reconstitue la photo avec les pièces du puzzle. appuie sur l'icône jaune pour commencer à jouer.",
    };

    /**
     * Saves the current language index to RMS.
     */
    public static void saveLanguage() {
        RecordStore rs = null;
        try {
            // Deleting first makes the single byte land in record 1, which is where loadLanguage
            // reads it.
            RecordStore.deleteRecordStore("LENGUA");
        } catch (Exception e) {
        }
        try {
            rs = RecordStore.openRecordStore("LENGUA", true);
            byte[] b = {languageIndex};
            rs.addRecord(b, 0, b.length);
        } catch (Exception e) {
        } finally {
            try { rs.closeRecordStore(); } catch (Exception e) {}
        }
    }

    /**
     * Loads the language preference from RMS.
     */
    public static boolean loadLanguage() {
        RecordStore rs = null;
        try {
            // Opens with create false, so a missing store returns false and leaves languageIndex
            // unchanged.
            rs = RecordStore.openRecordStore("LENGUA", false);
            byte[] b = rs.getRecord(1);
            languageIndex = b[0];
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The store may already be closed or rs may be null; the resulting exception is
            // swallowed.
            try { rs.closeRecordStore(); } catch (Exception e) {}
        }
    }
}
