package app.view;

// Stand-in for an appcompat click action: a Runnable run on a click.
public interface ActionRunnable extends Runnable {
}
