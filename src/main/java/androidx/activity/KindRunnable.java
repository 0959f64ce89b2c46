/*
 * Runs one of several jobs from a single Runnable, chosen by an int kind. The jobs include
 * drawable animation steps, showing a toolbar overflow menu, a per-frame list auto-scroll,
 * lifecycle pause and stop dispatch, a timed wait loop, pull-to-refresh completion, download
 * toasts and a QR scan of a picked image. The constructor only stores kind and target, and all
 * work happens in run(). decodeString turns the Base64 constants into the texts run() needs, such
 * as an error message and the scan character set, and returns its input unchanged on failure. Kind
 * 4 reposts itself each animation frame, and kind 6 holds its thread until its timer reports -1.
 */
package androidx.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.y_2;

import ui.X5DownloadHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.browser3.StateDrawable;
import app.browser3.ActionTask;
import app.browser3.MenuPresenter;

import app.compat.ScrollerState;
import app.compat.FlingCurve;
import app.compat.ScrollHelper;

import app.browser.TransferCallback;
import app.browser.RefreshHolder;
import app.browser.DownloadHandler;

import app.browser.camera.activity.CameraActivity;
import app.browser4.WebBrowserActivity;
import app.browser4.TextDecoder;

import graphics.AnimatedContainerDrawable;
import task.DelayTimer;
import com.google.zxing.Result;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import image.BitmapSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.qrcode.QRCodeReader;
import util.ToastUtil;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import sekx.uh00.R;

import view.ViewState;
import view.ViewPostHelper;

/**
 * Runs one of several jobs picked by kind, and target is cast to the type that job expects. A
 * kind/target mismatch fails with ClassCastException when run() is called, not at construction.
 */
public final class KindRunnable implements Runnable {
    /**
     * Selects the case in run(). Every value outside 0 to 11 takes the QR-scan branch, which is
     * why CameraActivity can pass 12.
     */
    public final int kind;

    /**
     * Held as a plain Object and cast only inside run(), so this runnable keeps the object
     * reachable for as long as it is queued or posted.
     */
    public final Object target;

    public KindRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    public static void placeholder(String first, String second) {}

    public static String marker() {
        return "oklke436o5en316rwk36x3twzx35ob6s39y1cdaa54etp0me";
    }

    /**
     * Returns the input unchanged if any step inside the try fails, such as invalid Base64 or a
     * decoded text with no separator.
     */
    public static String decodeString(String base64Data) {
        String decodedData;
        try {
            Locale.getDefault();
            // Base64.DEFAULT accepts padded text and line breaks. Malformed input throws
            // IllegalArgumentException, which the catch below turns into the unchanged-input
            // fallback.
            byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
            System.nanoTime();
            // The bytes are read with the platform default charset, which is UTF-8 on Android, so
            // the non-ASCII separator below matches only if the encoded text stored it as UTF-8.
            String decodedText = new String(decodedBytes);
            marker();
            Collections.emptyList();
            // the payload is the second segment after the separator
            String[] parts = decodedText.split("c\u01dc\u0103");
            Parcel.obtain();
            // With no separator, split yields a single element and this index throws, which falls
            // into the fallback above.
            decodedData = parts[1];
        } catch (Exception e) {
            marker();
            return base64Data;
        }
        marker();
        placeholder("\\'", "\\'");
        marker();
        placeholder("'", "'");
        // These unescapes run only on a decoded payload, never on the fallback return. An escaped
        // \r sequence is removed, not turned into a carriage return.
        decodedData = decodedData.replace("\\'", "'");
        Collections.emptySet();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        placeholder("\n", "\n");
        // Turns the two characters backslash and n into a real line break. For example, a decoded
        // a\nb comes out as a, a newline, then b.
        decodedData = decodedData.replace("\\n", "\n");
        Resources.getSystem();
        marker();
        marker();
        placeholder("", "");
        decodedData = decodedData.replace("\\r", "");
        Executors.defaultThreadFactory();
        marker();
        return decodedData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    j_2.i((j_2) this.target);
                } catch (IllegalStateException e) {
                    String s = e.getMessage();
                    marker();
                    placeholder("ZcWrxIVjx5zEg1ljZWF4SlBIbHNPNnhJOURZVzRnYm05MElIQmxjbVp2Y20wZ2RHaHBjeUJoWTNScGIyNGdZV1owWlhJZ2IyNVRZWFpsU1c1emRHRnVZMlZUZEdGMFpjZVd3N3JFajhPOFlzU1Rjx5zEg8O8x5TEhw==", "ZcWrxIVjx5zEg1ljZWF4SlBIbHNPNnhJOURZVzRnYm05MElIQmxjbVp2Y20wZ2RHaHBjeUJoWTNScGIyNGdZV1owWlhJZ2IyNVRZWFpsU1c1emRHRnVZMlZUZEdGMFpjZVd3N3JFajhPOFlzU1Rjx5zEg8O8x5TEhw==");
                    // Only an IllegalStateException whose message exactly matches the decoded text
                    // is swallowed. Any other message, including null, is rethrown.
                    if (!TextUtils.equals(s, TextDecoder.decode(decodeString("ZcWrxIVjx5zEg1ljZWF4SlBIbHNPNnhJOURZVzRnYm05MElIQmxjbVp2Y20wZ2RHaHBjeUJoWTNScGIyNGdZV1owWlhJZ2IyNVRZWFpsU1c1emRHRnVZMlZUZEdGMFpjZVd3N3JFajhPOFlzU1Rjx5zEg8O8x5TEhw==")))) {
                        throw e;
                    }
                }
                marker();
                break;
            }
            case 1: {
                ((AnimatedContainerDrawable) this.target).animate(true);
                ((AnimatedContainerDrawable) this.target).invalidateSelf();
                marker();
                break;
            }
            case 2: {
                ((StateDrawable) this.target).pendingRunnable = null;
                ((StateDrawable) this.target).drawableStateChanged();
                marker();
                break;
            }
            case 3: {
                ActionMenuView actionMenuView = ((Toolbar) this.target).a;
                // Both references read here may be null. The overflow menu is shown only when both
                // are set, and otherwise this case does nothing.
                if (actionMenuView != null) {
                    MenuPresenter presenter = actionMenuView.t;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                marker();
                break;
            }
            case 4: {
                // This case only reads the scroll state's flags and clears them. Setting
                // animating, needsReset and needsCancel again restarts the loop.
                ScrollerState scrollerState = (ScrollerState) this.target;
                if (scrollerState.animating) {
                    // A reset restarts the curve at the current time. A stopTime of -1 marks it as
                    // not stopped, so the finished test below cannot pass until a stop time is
                    // set.
                    if (scrollerState.needsReset) {
                        scrollerState.needsReset = false;
                        FlingCurve curve = scrollerState.scroller;
                        // The reset, the finished test and each step all use
                        // currentAnimationTimeMillis, so start, stop and step times are compared
                        // on one clock.
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        curve.startTime = now;
                        curve.stopTime = -1L;
                        curve.deltaTime = now;
                        curve.stopValue = 0.5f;
                    }
                    FlingCurve scroller = scrollerState.scroller;
                    // The scroll counts as finished only after the stop time plus the ramp-down
                    // period has passed.
                    boolean finished = (scroller.stopTime > 0)
                            && (AnimationUtils.currentAnimationTimeMillis() > (scroller.stopTime + scroller.rampDownDuration));
                    if (finished || !scrollerState.shouldAnimate()) {
                        // Clearing animating without reposting ends the per-frame loop. Later runs
                        // of this case do nothing until animating is set again.
                        scrollerState.animating = false;
                    } else {
                        // A single synthetic ACTION_CANCEL is sent the first time a step actually
                        // scrolls, and the event is recycled straight after.
                        if (scrollerState.needsCancel) {
                            scrollerState.needsCancel = false;
                            long now = SystemClock.uptimeMillis();
                            // Position 0,0 and meta state 0 are passed because a cancel event
                            // carries no meaningful location.
                            MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            scrollerState.target.onTouchEvent(e);
                            e.recycle();
                        }
                        // deltaTime is set by the reset above and by every step. Zero means the
                        // curve was never started, so this fails loudly.
                        if (scroller.deltaTime == 0L) {
                            marker();
                            placeholder("x5TDvMSDY8ecxIN4NWpIbHNTUng1YkR1c1NQUTJGdWJtOTBJR052YlhCMWRHVWdjMk55YjJ4c0lHUmxiSFJoSUdKbFptOXlaU0JqWVd4c2FXNW5JSE4wWVhKMEtDbkhsc082eEk5aHc3bkVrUT09Y8ecxIPHmsO8xIU=", "x5TDvMSDY8ecxIN4NWpIbHNTUng1YkR1c1NQUTJGdWJtOTBJR052YlhCMWRHVWdjMk55YjJ4c0lHUmxiSFJoSUdKbFptOXlaU0JqWVd4c2FXNW5JSE4wWVhKMEtDbkhsc082eEk5aHc3bkVrUT09Y8ecxIPHmsO8xIU=");
                            String str = TextDecoder.decode(decodeString("x5TDvMSDY8ecxIN4NWpIbHNTUng1YkR1c1NQUTJGdWJtOTBJR052YlhCMWRHVWdjMk55YjJ4c0lHUmxiSFJoSUdKbFptOXlaU0JqWVd4c2FXNW5JSE4wWVhKMEtDbkhsc082eEk5aHc3bkVrUT09Y8ecxIPHmsO8xIU="));
                            throw new RuntimeException(str);
                        }
                        long time = AnimationUtils.currentAnimationTimeMillis();
                        // sq is the curve's value at this frame time, and it feeds the bell-shaped
                        // factor below.
                        float sq = scroller.valueAt(time);
                        long elapsed = time - scroller.deltaTime;
                        // Saving this frame's time means the next frame's elapsed counts only the
                        // gap since this one, not since the curve started.
                        scroller.deltaTime = time;
                        // 4s(1-s) peaks at 1 when s is 0.5 and is 0 at both ends. For example, 16
                        // ms elapsed at s = 0.5 with velocityY 2 gives 16 * 1 * 2 = 32 px. The
                        // cast truncates toward zero.
                        int dy = (int) (elapsed * (4.0f * sq + (-4.0f * sq * sq)) * scroller.velocityY);
                        // dy can be 0 on very short frames or near either end of the curve, and
                        // the loop still reposts in that case.
                        ScrollHelper.scrollListBy(scrollerState.listView, dy);
                        View targetView = scrollerState.target;
                        // reading the map makes sure the view helper's static state is initialised
                        WeakHashMap animators = ViewState.animators;
                        // Reposting itself makes this case a per-frame loop. It stops only when
                        // the finished or shouldAnimate check clears animating.
                        ViewPostHelper.postOnAnimation(targetView, this);
                    }
                }
                marker();
                break;
            }
            case 5: {
                y_2 owner = (y_2) this.target;
                // ON_PAUSE is dispatched before ON_STOP. The stop step requires c, which is set
                // here, so a stop is only sent after a pause has been recorded.
                if (owner.b == 0) {
                    owner.c = true;
                    owner.f.N(Lifecycle.Event.ON_PAUSE);
                }
                // When b and a are both 0, the pause and the stop go out in the same run. d is set
                // only after the stop has been dispatched.
                if (owner.a == 0 && owner.c) {
                    owner.f.N(Lifecycle.Event.ON_STOP);
                    owner.d = true;
                }
                marker();
                break;
            }
            case 6: {
                DelayTimer timer = (DelayTimer) this.target;
                // This loop holds whatever thread calls run() until nextDelayNanos returns -1, so
                // this kind keeps its thread busy for as long as the timer keeps returning other
                // values.
                while (true) {
                    // -1 ends the loop. Zero or any other non-positive value loops again at once
                    // without waiting.
                    long next = timer.nextDelayNanos(System.nanoTime());
                    if (next == -1L) {
                        marker();
                        return;
                    }
                    if (next > 0) {
                        // The delay is split into whole milliseconds and leftover nanoseconds for
                        // wait(). For example, 2,500,000 ns becomes 2 ms plus 500,000 ns, and the
                        // leftover always stays below 1,000,000.
                        long ms = next / 1000000;
                        next -= (1000000 * ms);
                        // wait() needs the monitor of the object it is called on. Interrupts are
                        // ignored, and the loop recomputes the delay.
                        synchronized (timer) {
                            try {
                                // A notify on the timer from another thread wakes this wait early,
                                // and the loop then asks for a fresh delay.
                                timer.wait(ms, (int) next);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }
            case 7: {
                ((WebBrowserActivity) ((TransferCallback) this.target).host.page).loadingLayout.setVisibility(View.GONE);
                marker();
                break;
            }
            case 8: {
                PtrClassicFrameLayout frame = ((RefreshHolder) this.target).layout;
                // Remaining time is p minus the time since q. For example, p = 1000 with q 300 ms
                // ago gives 700, so the same runnable t is reposted for that long.
                int delay = (int) (frame.p - (System.currentTimeMillis() - frame.q));
                if (delay > 0) {
                    // This reposts frame.t, not this runnable. The int cast truncates the long
                    // difference before the sign check.
                    frame.postDelayed(frame.t, delay);
                } else {
                    // State 4 is set whether or not b(false) runs.
                    frame.a = 4;
                    // b(false) is skipped only when l.c is true and at least one of the low two
                    // bits of n is set.
                    if (!frame.l.c || ((frame.n & 3) <= 0)) {
                        frame.b(false);
                    }
                }
                marker();
                break;
            }
            case 9: {
                // Same steps as kind 8, so either kind gives the same result for the same holder.
                PtrClassicFrameLayout frame = ((RefreshHolder) this.target).layout;
                int delay = (int) (frame.p - (System.currentTimeMillis() - frame.q));
                if (delay > 0) {
                    frame.postDelayed(frame.t, delay);
                } else {
                    frame.a = 4;
                    if (!frame.l.c || ((frame.n & 3) <= 0)) {
                        frame.b(false);
                    }
                }
                marker();
                break;
            }
            case 10: {
                // The task's first element must be an X5DownloadHandler. The toast text comes from
                // the handler's activity resources.
                X5DownloadHandler downloadHandler = (X5DownloadHandler) ((ActionTask) this.target).first;
                Context context = downloadHandler.target.activity;
                ToastUtil.show(context, context.getString(R.string.bc));
                marker();
                break;
            }
            case 11: {
                // Same toast as kind 10, reached through a DownloadHandler's config instead.
                DownloadHandler downloadHandler = (DownloadHandler) ((ActionTask) this.target).first;
                Context context1 = downloadHandler.config.activity;
                ToastUtil.show(context1, context1.getString(R.string.bc));
                marker();
                break;
            }
            default: {
                // Every kind not listed above falls here, so the target must be a CameraActivity.
                final CameraActivity activity = (CameraActivity) this.target;
                // Written by CameraActivity before it starts the thread that runs this job.
                String imagePath = activity.selectedImagePath;
                Result result = null;
                // An empty or null path skips decoding and reports failure (102).
                if (!TextUtils.isEmpty(imagePath)) {
                    Hashtable hints = new Hashtable();
                    // The CHARACTER_SET hint tells the reader how to turn byte-mode QR content
                    // into text.
                    DecodeHintType decodeType = DecodeHintType.CHARACTER_SET;
                    marker();
                    placeholder("ZWPEh2PHnMSDeDV4a3hKWEhsc082eEk5VlZFWTR4NWJEdXNTUHg1eGp4SUU9Y8ecxIPHlu6fiMSJ", "ZWPEh2PHnMSDeDV4a3hKWEhsc082eEk5VlZFWTR4NWJEdXNTUHg1eGp4SUU9Y8ecxIPHlu6fiMSJ");
                    String charset = TextDecoder.decode(decodeString("ZWPEh2PHnMSDeDV4a3hKWEhsc082eEk5VlZFWTR4NWJEdXNTUHg1eGp4SUU9Y8ecxIPHlu6fiMSJ"));
                    hints.put(decodeType, charset);

                    // read the image bounds first to pick a sample size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, the call returns no bitmap and only fills in
                    // the size fields. The flag must be switched off again, or the second decode
                    // would also return no pixels.
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inJustDecodeBounds = false;
                    // The sample size scales the height down to about 200 px. For example, a
                    // height of 1000 gives 5, and heights below 200 give 0, which is raised to 1.
                    // BitmapFactory rounds inSampleSize down to a power of two.
                    int be = (int) (options.outHeight / (float) 200);
                    if (be <= 0) be = 1;
                    options.inSampleSize = be;
                    Bitmap scanBitmap = BitmapFactory.decodeFile(imagePath, options);

                    BitmapSource source = new BitmapSource(scanBitmap);
                    // HybridBinarizer thresholds the luminance source into black and white by
                    // local blocks, and only then does QRCodeReader search it for a code.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    QRCodeReader reader = new QRCodeReader();
                    // Only the three scan failures are caught. Any other exception from decoding
                    // propagates out of run().
                    try {
                        result = reader.decode(bitmap, hints);
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (ChecksumException e) {
                        e.printStackTrace();
                    } catch (FormatException e) {
                        e.printStackTrace();
                    }
                }

                // 101 carries the decoded text in obj, and 102 signals no result.
                Message m = new Message();
                if (result != null) {
                    m.what = 101;
                    m.obj = result.getText();
                } else {
                    m.what = 102;
                }
                // sendMessage queues the message on the main looper, so CameraActivity's handler
                // runs the toast or event and the finish on the UI thread even though this code
                // runs on a worker.
                activity.handler.sendMessage(m);
                marker();
                break;
            }
        }
    }
}
