import javax.microedition.rms.RecordStore;

/**
 * Local persistent storage using J2ME RecordStore (RMS).
 *
 * Saves and loads two text items plus a raw byte record.
 */
public final class RecordStorage {

    public static String storeName = "almacen";

    /** Text items stored as records 1 and 2 */
    public static String[] savedStrings = {"__", "__"};

    /** Raw bytes stored as record 3 */
    public static byte[] savedBytes = {0, 0, 1};

    /**
     * Tries to load saved data from RMS.
     *
     * @param identifier The record store name
     * @return true if data was successfully loaded, false otherwise
     */
    public static boolean load(String identifier) {
        // The name is kept so save() writes to the same store.
        storeName = identifier;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // Records 1, 2 and 3 rely on save() adding them in that order to a freshly created
            // store.
            savedStrings[0] = bytesToString(rs.getRecord(1));
            savedStrings[1] = bytesToString(rs.getRecord(2));
            savedBytes = rs.getRecord(3);
            return true;
        } catch (Exception e) {
            // Records missing or unreadable
        } finally {
            // rs is null if opening failed. The resulting exception is swallowed.
            try { rs.closeRecordStore(); } catch (Exception e) {}
        }
        return false;
    }

    /**
     * Saves the current state of savedStrings[0], savedStrings[1], and savedBytes to RMS.
     * Deletes any existing record store before creating a new one.
     */
    public static void save() {
        RecordStore rs = null;
        try {
            // Deleting first recreates the store, so the record IDs start again from 1.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            for (int i = 0; i < savedStrings.length; i++) {
                byte[] b = savedStrings[i].getBytes();
                rs.addRecord(b, 0, b.length);
            }
            rs.addRecord(savedBytes, 0, savedBytes.length);
        } catch (Exception e) {
        } finally {
            try { rs.closeRecordStore(); } catch (Exception e) {}
        }
    }

    private static String bytesToString(byte[] data) {
        String r = "";
        // Each byte becomes one char, so only single-byte characters come back unchanged. Negative
        // bytes sign-extend to high chars.
        for (int i = 0; i < data.length; i++)
            r += (char) data[i];
        return r;
    }
}
