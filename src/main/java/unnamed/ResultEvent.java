package unnamed;

/**
 * An event that a tool reports to the editor through EditorCallback.
 */
public class ResultEvent {
}
