package e;

import android.app.AlertDialog;
import android.content.Context;

// Stand-in for the appcompat AlertDialog: a platform AlertDialog.
public class k_2 extends AlertDialog {
    public k_2(Context context) {
        super(context);
    }

    public void e() {
        dismiss();
    }
}
