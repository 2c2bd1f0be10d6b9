package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The editor's tools as EffectAdapter lists them.
 */
public class EffectData {
    public static ArrayList<ToolType> getAll() {
        return new ArrayList<>(Arrays.asList(ToolType.values()));
    }
}
