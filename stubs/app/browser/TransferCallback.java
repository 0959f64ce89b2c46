package app.browser;

// Stand-in for a library transfer callback: only the members this app calls.
public class TransferCallback {
    public Host host;

    // The owner of the transfer; page is the page (activity) it belongs to.
    public static class Host {
        public Object page;
    }
}
