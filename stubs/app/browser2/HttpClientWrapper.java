package app.browser2;

import androidx.fragment.app.u_2;

import events.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

// Stand-in for a library's handler registry: per-key queues of subscribers.
public class HttpClientWrapper {
    public final HashMap<String, LinkedList<Subscriber>> handlers = new HashMap<>();
    private final int waitMillis;

    // waitMillis: how long nextSubscriber() waits for a queued subscriber.
    public HttpClientWrapper(int waitMillis) {
        this.waitMillis = waitMillis;
    }

    // Hands the host activity to every subscriber in the list.
    public static void dispatch(LinkedList<Subscriber> list, u_2 host) {
        ArrayList<Subscriber> copy;
        synchronized (list) {
            copy = new ArrayList<>(list);
        }
        for (Subscriber subscriber : copy) {
            subscriber.handler.accept(host);
        }
    }

    // Takes the first queued subscriber of any key, waiting up to waitMillis; null when none came.
    public synchronized Subscriber nextSubscriber() {
        long end = System.nanoTime() + waitMillis * 1000000L;
        while (true) {
            for (LinkedList<Subscriber> list : handlers.values()) {
                if (!list.isEmpty()) {
                    return list.removeFirst();
                }
            }
            long left = (end - System.nanoTime()) / 1000000L;
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }
}
