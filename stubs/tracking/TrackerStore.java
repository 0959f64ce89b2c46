package tracking;

import java.util.HashMap;

// Stand-in for a tracking library's entry store, keyed by id.
public class TrackerStore {
    public final HashMap<Integer, TrackedEntry> entries = new HashMap<>();

    public synchronized void delete(TrackedEntry entry) {
        entries.remove(entry.id);
    }
}
