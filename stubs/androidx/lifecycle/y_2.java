package androidx.lifecycle;

import java.util.ArrayList;

// Stand-in for the androidx ProcessLifecycleOwner: started/resumed counters, pause/stop flags and its registry.
public class y_2 {
    public int a;
    public int b;
    public boolean c;
    public boolean d;
    public final Registry f = new Registry();

    // Stand-in for the LifecycleRegistry: records every event it is handed, in order.
    public static class Registry {
        public final ArrayList<k_2> events = new ArrayList<>();

        public void N(k_2 event) {
            events.add(event);
        }
    }
}
