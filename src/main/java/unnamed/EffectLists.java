package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The codes of the effect tool's rows whose pictures the gallery renders (effect, pop art,
 * artistic): the names of the gallery's presets, in the order of their pictures.
 */
public class EffectLists {
    public static class Codes {
        public final List<String> codes;

        Codes(Supplier<List<? extends FilterPresets.Preset<?>>> presets) {
            codes = new AbstractList<String>() {
                @Override
                public String get(int index) {
                    return presets.get().get(index).name;
                }

                @Override
                public int size() {
                    return presets.get().size();
                }
            };
        }
    }

    public static final Codes fx = new Codes(() -> FilterPresets.EffectPresets.presets);
    public static final Codes popArt = new Codes(() -> FilterPresets.PopPresets.presets);
    public static final Codes artistic = new Codes(() -> FilterPresets.ArtPresets.presets);
}
