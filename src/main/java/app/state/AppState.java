/*
 * Eager singleton: one instance built at class load, returned by getInstance, holding no state.
 */
package app.state;

public final class AppState {
    private static final AppState INSTANCE = new AppState();

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }
}
