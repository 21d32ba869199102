/*
 * Provider that returns the ConfigService in the module's config field, throwing
 * NullPointerException when that field or the module is null.
 */
package app.provider;

import app.config.ConfigService;
import app.inject.Provider;

import java.util.Objects;

public final class ConfigFactory implements Provider {
  public final ProviderModule delegate;

  public ConfigFactory(ProviderModule delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    ConfigService configSrv = delegate.config;
    Objects.requireNonNull(configSrv, "Cannot return null from a non-@Nullable @Provides method");
    return configSrv;
  }
}
