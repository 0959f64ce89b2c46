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
        public final ArrayList<Lifecycle.Event> events = new ArrayList<>();

        /**
         * Only records the event, where a LifecycleRegistry also moves its state and notifies
         * observers.
         */
        public void N(Lifecycle.Event event) {
            events.add(event);
        }
    }
}
