/*
 * Adapts an Android Bitmap for zxing decoding. The constructor copies all ARGB pixels once and
 * hands them to RGBLuminanceSource, which turns them into greyscale bytes; row and matrix requests
 * are forwarded to it. The bitmap isn't kept, so later changes to it don't affect this source.
 */
package image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * A bitmap's pixels as the luminance source that zxing reads (an RGBLuminanceSource over them).
 */
public final class BitmapSource extends LuminanceSource {
    private final RGBLuminanceSource source;

    public BitmapSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One int per pixel, row after row: a 640×480 bitmap needs 307,200 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
