import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

/**
 * Stand-in for the phone's push registry alarms, not part of the MIDlet. MicroEmulator 2.0.4
 * registers no push alarms, so this keeps each MIDlet's wake-up time and prints it instead of
 * starting the MIDlet again at that time. Loaded with the emulator's --impl PushAlarmStandIn.
 */
public final class PushAlarmStandIn implements ImplementationInitialization, PushRegistryDelegate, Implementation {

    /** One registry for the phone, whichever instance PushRegistry took first. */
    private static final Hashtable<String, Long> alarms = new Hashtable<String, Long>();

    public void registerImplementation(Map parameters) {
        ImplFactory.register(PushRegistryDelegate.class, this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public long registerAlarm(String midlet, long time) {
        Long before = alarms.put(midlet, time);
        System.out.println("Push registry: " + midlet + " would be started at " + new Date(time));
        return before == null ? 0 : before;
    }

    /**
     * Connections are ignored here, so listConnections stays empty and getMIDlet gives null,
     * unlike a phone's registry.
     */
    public void registerConnection(String connection, String midlet, String filter) {
    }

    public boolean unregisterConnection(String connection) {
        return false;
    }

    public String[] listConnections(boolean available) {
        return new String[0];
    }

    public String getMIDlet(String connection) {
        return null;
    }

    public String getFilter(String connection) {
        return null;
    }
}
