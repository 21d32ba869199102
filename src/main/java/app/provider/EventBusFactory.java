/*
 * Provider that returns the module's eventBus ComponentProvider itself, not an EventBus taken from
 * it, and throws NullPointerException when that field or the module is null.
 */
package app.provider;

import app.component.ComponentProvider;
import app.event.EventBus;
import app.inject.Provider;

import java.util.Objects;

public final class EventBusFactory implements Provider {
  public final ProviderModule delegate;

  public EventBusFactory(ProviderModule delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    ComponentProvider<EventBus> eventBus = delegate.eventBus;
    Objects.requireNonNull(eventBus, "Cannot return null from a non-@Nullable @Provides method");
    return eventBus;
  }
}
