package unnamed;

import java.util.List;

/**
 * A category of the app's downloadable content.
 */
public class AdHelper {
    private final List<TemplateItem> templates;

    public AdHelper(List<TemplateItem> templates) {
        this.templates = templates;
    }

    public List<TemplateItem> getTemplates() {
        return templates;
    }
}
