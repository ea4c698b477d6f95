/*
 * Thread named fonts-androidx that sets its own priority to 10 before running the wrapped
 * Runnable.
 */
package unnamed;

public final class FontThread extends Thread {
    public final byte priority;

    public FontThread(Runnable runnable) {
        super(runnable, "fonts-androidx");
        this.priority = (byte) 10;
    }

    @Override
    public final void run() {
        // This must run on the new thread itself, because setThreadPriority applies to the calling
        // thread.
        android.os.Process.setThreadPriority(this.priority);
        super.run();
    }
}
