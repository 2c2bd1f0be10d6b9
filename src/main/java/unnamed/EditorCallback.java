package unnamed;

/**
 * Receives the events that a tool reports to the editor.
 */
public interface EditorCallback {
    void onResult(ResultEvent event);
}
