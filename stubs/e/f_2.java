package e;

import android.content.Context;
import android.content.DialogInterface;

// Stand-in for the appcompat AlertController.AlertParams: the alert dialog's settings.
public class f_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public DialogInterface.OnCancelListener k;
    public CharSequence[] m;
    public DialogInterface.OnClickListener o;

    public f_2(Context context) {
        this.a = context;
    }
}
