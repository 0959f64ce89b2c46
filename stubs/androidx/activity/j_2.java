package androidx.activity;

import android.app.Activity;

// Stand-in for the androidx ComponentActivity: only the members this app calls.
public class j_2 extends Activity {
    // Runs the platform back action (the activity's super.onBackPressed()).
    public static void i(j_2 activity) {
        activity.platformBack();
    }

    private void platformBack() {
        super.onBackPressed();
    }
}
