package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sekx.uh00.R;

public final class PromptDialog extends Dialog {
  public final Context context;
  public int dialogWidth = 0, dialogHight = 300;
  public CharSequence message = null;
  public String htmlMessage = null, cancelText = null, confirmText = null;
  public DialogInterface.OnClickListener positiveListener = null, negativeListener = null;

  public PromptDialog(Context context) {
    super(context, R.style.prompt_dialog);
    this.context = context;
    try {
      Window dialogWindow = getWindow();
      Resources resources = context.getResources();

      this.dialogWidth = resources.getDimensionPixelSize(R.dimen.prompt_dialog_width);
      this.dialogHight = ViewGroup.LayoutParams.WRAP_CONTENT;

      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = dialogWidth;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialogWindow.setAttributes(lp);
      setCanceledOnTouchOutside(false);
      setCancelable(false);

    } catch (Exception e) {
      showErrorDialog(context, e.getLocalizedMessage());
    }
  }

  public PromptDialog(Context context, int value) {
    super(context, R.style.prompt_dialog);
    this.context = context;

    try {
      Window dialogWindow = getWindow();
      Resources resources = context.getResources();

      this.dialogWidth = resources.getDimensionPixelSize(R.dimen.prompt_dialog_width);
      this.dialogHight = ViewGroup.LayoutParams.WRAP_CONTENT;

      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = dialogWidth;
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialogWindow.setAttributes(lp);
      setCanceledOnTouchOutside(true);
      setCancelable(true);

    } catch (Exception e) {
      showErrorDialog(context, e.getLocalizedMessage());
    }
  }

  public static void showErrorDialog(Context context, String message) {
    if (context == null) {
      return;
    }

    Dialog dialog = (new AlertDialog.Builder(context)).setTitle(context.getString(R.string.error_dialog_title))
      .setMessage(message).setIcon(R.drawable.error_dialog_icon).setPositiveButton(context.getString(R.string.error_dialog_ok), new DialogDismissListener()).create();

    Window wind = dialog.getWindow();
    wind.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  @Override
  public final void dismiss() {
    try {
      super.dismiss();
    } catch (Exception exception) {
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    View args = View.inflate(context, R.layout.prompt_dialog, null);

    TextView btnYes = args.findViewById(R.id.prompt_confirm);
    TextView contentView = args.findViewById(R.id.prompt_message);
    TextView btnNo = args.findViewById(R.id.prompt_cancel);
    TextView contentHideView = args.findViewById(R.id.prompt_html_message);

    contentHideView.setText(htmlMessage == null ? null : Html.fromHtml(htmlMessage));
    contentView.setText(message);

    btnYes.setOnClickListener(new ButtonClickListener(this, 0));
    btnNo.setOnClickListener(new ButtonClickListener(this, 1));

    btnYes.setText(confirmText);
    btnNo.setText(cancelText);

    this.addContentView(args, new ViewGroup.LayoutParams(dialogWidth, dialogHight));
  }

  @Override
  public final void show() {
    Activity activity = (Activity) this.context;
    if (activity != null) {
      if (activity.isFinishing()) {
        return;
      }
      boolean isDestroyed = activity.isDestroyed();
      if (isDestroyed) {
        return;
      }
    }

    super.show();
  }
}
