/*
 * Both methods return their argument as it is, so null stays null.
 */
package app.browser4;

/**
 * Hands every value back unchanged: the app's encoded values stay as they are.
 */
public final class TextDecoder {

    public static String decodeText(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
