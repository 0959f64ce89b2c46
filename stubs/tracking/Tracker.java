package tracking;

import java.util.HashSet;

// Stand-in for a tracking library's tracker: its owner's store and the ids it is following.
public class Tracker {
    public final Owner owner = new Owner();
    public final HashSet<Integer> activeIds = new HashSet<>();

    public static class Owner {
        public final TrackerStore store = new TrackerStore();
    }
}
