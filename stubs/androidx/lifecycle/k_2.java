package androidx.lifecycle;

// Stand-in for the androidx Lifecycle.Event: only the events this app sends.
public enum k_2 {
    ON_PAUSE,
    ON_STOP
}
