package task;

import java.util.PriorityQueue;

// Stand-in for a library delay timer: a queue of deadlines on the System.nanoTime() clock.
public class DelayTimer {
    public final PriorityQueue<Long> deadlines = new PriorityQueue<>();

    // Nanoseconds until the next deadline; 0 consumes a deadline that has come; -1 when none is left.
    public synchronized long nextDelayNanos(long now) {
        Long next = deadlines.peek();
        if (next == null) {
            return -1L;
        }
        if (next <= now) {
            deadlines.poll();
            return 0L;
        }
        return next - now;
    }
}
