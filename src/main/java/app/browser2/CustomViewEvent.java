/*
 * Carries an int code and an optional payload through EventBus. The one-argument constructor
 * leaves the payload null.
 */
package app.browser2;

/**
 * Event posted on the EventBus: 33221 loads the address in payload, 332341 starts the orientation countdown.
 */
public final class CustomViewEvent {
    public final int code;
    public final Object payload;

    public CustomViewEvent(int code) {
        this(code, null);
    }

    public CustomViewEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
