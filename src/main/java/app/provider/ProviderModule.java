package app.provider;

import app.component.ComponentProvider;
import app.config.ConfigService;
import app.event.EventBus;
import app.locale.LocaleService;
import app.observer.Observer;

/**
 * The objects the factories of this package hand out.
 */
public class ProviderModule {
    public ConfigService config;
    public ComponentProvider<EventBus> eventBus;
    public LocaleService locale;
    public ComponentProvider<Observer> observer;
}
