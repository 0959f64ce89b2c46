package e;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// Stand-in for the appcompat AlertDialog.Builder: only the members this app calls.
public class j_2 {
    public final f_2 b;

    public j_2(Context context) {
        this.b = new f_2(context);
    }

    // Sets the second (negative) button, labelled OK.
    public j_2 d(DialogInterface.OnClickListener listener) {
        b.g = b.a.getText(android.R.string.ok);
        b.h = listener;
        return this;
    }

    // Builds the dialog from the params.
    public k_2 a() {
        final f_2 p = b;
        final k_2 dialog = new k_2(p.a);
        if (p.d != null) {
            dialog.setTitle(p.d);
        }
        if (p.f != null) {
            dialog.setMessage(p.f);
        }
        if (p.i != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.i, p.j);
        }
        if (p.g != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.g, p.h);
        }
        dialog.setOnCancelListener(p.k);
        if (p.m != null) {
            ListView list = new ListView(p.a);
            list.setAdapter(new ArrayAdapter<CharSequence>(p.a, android.R.layout.simple_list_item_1, p.m));
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (p.o != null) {
                    p.o.onClick(dialog, position);
                }
                dialog.dismiss();
            });
            dialog.setView(list);
        }
        return dialog;
    }
}
