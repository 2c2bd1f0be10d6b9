// Stand-in for the showcase (tooltip) library behind these obfuscated names, which no registry
// here serves: the options of a tooltip sequence. j sets the delay before it shows.
package unnamed;

public class TooltipOptions {
    public long delay;

    public TooltipOptions j(long delay) {
        this.delay = delay;
        return this;
    }
}
