/*
 * Checks that the factory returns whatever config object the module holds at call time, and throws
 * NullPointerException while that field is still null.
 */
package app.provider;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.config.ConfigService;

import org.junit.Test;

public class FactoryTest {
    @Test
    public void factoryReturnsTheModulesObjectAndThrowsOnNull() {
        ProviderModule module = new ProviderModule();
        ConfigFactory factory = new ConfigFactory(module);
        assertThrows(NullPointerException.class, factory::get);
        module.config = new ConfigService();
        assertSame(module.config, factory.get());
    }
}
