/*
 * Guesses a file's extension from up to its first eight bytes. The bytes are turned into
 * upper-case hex and matched against a table of prefixes, and unreadable or unmatched files get
 * bin.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a saved file's type from its leading bytes.
 */
public final class FileExtensions {
    private static final String[][] SIGNATURES = {
            {"89504E47", "png"}, {"FFD8FF", "jpg"}, {"47494638", "gif"}, {"25504446", "pdf"},
            {"504B0304", "zip"}, {"52494646", "webp"}, {"424D", "bmp"}, {"1F8B", "gz"}, {"494433", "mp3"}};

    public final Context context;

    public FileExtensions(Context context) {
        this.context = context;
    }

    public static String detectExtension(File file) {
        byte[] head = new byte[8];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            // read can return fewer than 8 bytes, or -1 for an empty file. Math.max below turns -1
            // into zero digits.
            read = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.max(read, 0); i++) {
            // A Byte argument is formatted as two unsigned hex digits, so 0x89 prints as 89 and is
            // not sign-extended.
            hex.append(String.format("%02X", head[i]));
        }
        // The first matching prefix in table order wins. A one-byte file gives only two digits and
        // matches nothing.
        for (String[] signature : SIGNATURES) {
            if (hex.toString().startsWith(signature[0])) {
                return signature[1];
            }
        }
        return "bin";
    }
}
