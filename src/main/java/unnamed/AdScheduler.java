package unnamed;

/**
 * Holds the time, in epoch milliseconds, until which the launch keeps its ad slot open.
 */
public class AdScheduler {
    private static AdScheduler instance;
    public long deadline;

    public static synchronized AdScheduler getInstance() {
        if (instance == null) {
            instance = new AdScheduler();
        }
        return instance;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
