package unnamed;

/**
 * A frame template: a JSON file among the app's assets, or a downloaded zip in the templates folder.
 */
public class TemplateItem {
    public final String name;
    public final boolean asset;

    public TemplateItem(String name, boolean asset) {
        this.name = name;
        this.asset = asset;
    }
}
