package unnamed;

/**
 * Keeps the glitch look of the template editor for the process: the first editor creates it, the
 * later ones take the cached one.
 */
public class EditorRegistry {
    private static final EditorRegistry INSTANCE = new EditorRegistry();
    private static GlitchEffect cached;

    public static EditorRegistry getInstance() {
        return INSTANCE;
    }

    public static GlitchEffect getCached() {
        return cached;
    }

    public GlitchEffect createDefault() {
        cached = new GlitchEffect();
        return cached;
    }
}
