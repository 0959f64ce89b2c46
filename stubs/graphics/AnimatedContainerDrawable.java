package graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.activity.KindRunnable;

// Stand-in for the appcompat DrawableContainer: draws its current child, fading it in.
public class AnimatedContainerDrawable extends Drawable {
    public Drawable current;
    public long fadeStart;
    public int fadeDuration = 200;
    public int alpha = 255;
    private final Runnable frame = new KindRunnable(1, this);

    // Moves the fade on to the present time; with schedule, asks for another frame while it runs.
    public void animate(boolean schedule) {
        if (current == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = now - fadeStart;
        if (fadeDuration <= 0 || elapsed >= fadeDuration) {
            current.setAlpha(alpha);
            return;
        }
        current.setAlpha((int) (alpha * Math.max(0, elapsed) / fadeDuration));
        if (schedule) {
            scheduleSelf(frame, now + 16);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws only the current child; DrawableContainer also draws the previous child while it
        // fades out.
        if (current != null) {
            current.setBounds(getBounds());
            current.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        animate(false);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        if (current != null) {
            current.setColorFilter(filter);
        }
    }

    @Override
    public int getOpacity() {
        // Fixed here; DrawableContainer takes the opacity from its current child.
        return PixelFormat.TRANSLUCENT;
    }
}
