package unnamed;

import java.util.ArrayList;

/**
 * The glitch list of the template editor, in the order of its icons glitch1 to glitch8.
 */
public class GlitchCatalog {
    public static ArrayList<GlitchItem> load() {
        ArrayList<GlitchItem> items = new ArrayList<>();
        for (String name : new String[]{"NONE", "RGB Glitch", "GB Glitch", "RB Glitch", "GR Glitch", "RG Glitch", "Noise", "Flicker"}) {
            items.add(new GlitchItem(name, true));
        }
        return items;
    }
}
