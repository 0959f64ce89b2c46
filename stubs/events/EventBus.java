package events;

// Stand-in for an event bus: hands a pending post's event to its handler.
public class EventBus {
    public void deliver(Subscriber subscriber) {
        subscriber.handler.accept(subscriber.event);
    }
}
