package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The codes of the effect tool's rows whose pictures the gallery renders (effect, pop art,
 * artistic); the rows' own codes are filled where the pictures are made.
 */
public class EffectLists {
    public static class Codes {
        public final List<String> codes = new ArrayList<>();
    }

    public static final Codes fx = new Codes();
    public static final Codes popArt = new Codes();
    public static final Codes artistic = new Codes();
}
