package events;

import java.util.function.Consumer;

// Stand-in for an event-bus pending post: an event and the handler it goes to.
public class Subscriber {
    public final Object event;
    public final Consumer<Object> handler;

    public Subscriber(Object event, Consumer<Object> handler) {
        this.event = event;
        this.handler = handler;
    }
}
