/*
 * Provider that returns the module's observer ComponentProvider as it is, not an Observer taken
 * from it, and throws NullPointerException when that field or the module is null.
 */
package app.provider;

import app.component.ComponentProvider;
import app.inject.Provider;
import app.observer.Observer;

import java.util.Objects;

public final class ObserverFactory implements Provider {
  public final ProviderModule delegate;

  public ObserverFactory(ProviderModule delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    ComponentProvider<Observer> observer = delegate.observer;
    Objects.requireNonNull(observer, "Cannot return null from a non-@Nullable @Provides method");
    return observer;
  }
}
