package unnamed;

/**
 * Shows and hides the editor's progress card while a tool works.
 */
public interface ProgressHandler {
    void showProgress();

    void hideProgress();
}
