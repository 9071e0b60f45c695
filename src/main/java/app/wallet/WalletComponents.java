/*
 * Acts as a singleton ComponentFactory whose apiVersion is read once from
 * ComponentFactory.Companion when the class is initialized. Each create call returns a new
 * WalletSession or WalletProcessor, so sessions and processors are never shared through it.
 */
package app.wallet;

import components.ComponentFactory;
import components.Processor;
import components.Session;

public final class WalletComponents implements ComponentFactory {
    public static final WalletComponents INSTANCE = new WalletComponents();
    private static final int apiVersion = ComponentFactory.Companion.currentApiVersion();

    private WalletComponents() {
    }

    @Override
    public int getApiVersion() {
        return apiVersion;
    }

    @Override
    public Session createSession() {
        return new WalletSession();
    }

    @Override
    public Processor createProcessor() {
        return new WalletProcessor();
    }
}
