package tracking;

// Stand-in for a tracking library's stored entry.
public class TrackedEntry {
    public final int id;

    public TrackedEntry(int id) {
        this.id = id;
    }
}
