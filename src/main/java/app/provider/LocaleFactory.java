/*
 * Provider that returns the module's LocaleService from its locale field; a null field or a null
 * module ends in NullPointerException.
 */
package app.provider;

import app.inject.Provider;
import app.locale.LocaleService;

import java.util.Objects;

public final class LocaleFactory implements Provider {
  public final ProviderModule delegate;

  public LocaleFactory(ProviderModule delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    LocaleService locale = delegate.locale;
    Objects.requireNonNull(locale, "Cannot return null from a non-@Nullable @Provides method");
    return locale;
  }
}
