/*
 * Provider that returns AppState.getInstance() and reads nothing from its module; it throws
 * NullPointerException when the module or the singleton is null.
 */
package app.provider;

import app.inject.Provider;
import app.state.AppState;

import java.util.Objects;

public final class AppStateFactory implements Provider {
  public final ProviderModule delegate;

  public AppStateFactory(ProviderModule delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    Objects.requireNonNull(delegate);
    AppState appState = AppState.getInstance();
    Objects.requireNonNull(appState, "Cannot return null from a non-@Nullable @Provides method");
    return appState;
  }
}
