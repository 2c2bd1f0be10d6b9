// Stand-in for the showcase (tooltip) library, which no registry here serves: the options of a
// tooltip sequence, the delay before it shows.
package unnamed;

public class TooltipOptions {
    public long delay;

    public TooltipOptions setDelay(long delay) {
        this.delay = delay;
        return this;
    }
}
