package androidx.fragment.app;

// Stand-in for the androidx FragmentActivity: only used as a type by this app.
public class u_2 extends androidx.activity.j_2 {
}
