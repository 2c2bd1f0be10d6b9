/*
 * Holds a glitch entry's display name and whether its row can be tapped. Both are fixed at
 * construction.
 */
package unnamed;

/**
 * One entry of the glitch list.
 */
public class GlitchItem {
    private final String name;
    private final boolean enabled;

    public GlitchItem(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
