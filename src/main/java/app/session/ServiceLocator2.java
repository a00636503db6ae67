/*
 * Creates the container's twenty-one Q2.r_2 holders in the constructor, each from Q2.k_2.b
 * wrapping a factory object, plus one more holder whose result is discarded. Factories built with
 * this, such as ServiceFactory2 or DependencyFactory, get the locator plus an index; LazySupplier,
 * IndexedSupplier, LocationFactory and ValueSupplier get only a number. One factory class with
 * different indices fills several fields. For example, ServiceFactory with 1, 2 and 0 backs
 * sensorLazy, reporterLazy and sessionLazy.
 */
package app.session;

import app.dto.IndexedSupplier;
import app.dto.LazySupplier;
import app.dto.LocationFactory;
import app.support.ValueSupplier;

/**
 * Abstract, so it can only be instantiated through a subclass.
 */
public abstract class ServiceLocator2 implements DependencyContainer {
    public final Q2.r_2 clockLazy;
    public final Q2.r_2 sensorManagerLazy;
    public final Q2.r_2 timerLazy;
    public final Q2.r_2 loggerLazy;
    public final Q2.r_2 storeLazy;
    public final Q2.r_2 networkLazy;
    public final Q2.r_2 cacheLazy;
    public final Q2.r_2 configLazy;
    public final Q2.r_2 schedulerLazy;
    public final Q2.r_2 jsonLazy;
    public final Q2.r_2 sensorLazy;
    public final Q2.r_2 pollerLazy;
    public final Q2.r_2 dateLazy;
    public final Q2.r_2 prefsLazy;
    public final Q2.r_2 dispatcherLazy;
    public final Q2.r_2 analyticsLazy;
    public final Q2.r_2 reporterLazy;
    public final Q2.r_2 historyLazy;
    public final Q2.r_2 sessionLazy;
    public final Q2.r_2 accountLazy;
    public final Q2.r_2 bridgeLazy;

    public ServiceLocator2() {
        // Holders are assigned in field order, and each factory receives this while the fields
        // after it are still null. Reordering these lines changes which fields are unset at the
        // moment a factory is handed the locator.
        this.clockLazy = Q2.k_2.b(new LazySupplier(6));
        this.sensorManagerLazy = Q2.k_2.b(new ServiceFactory2(this, 0));
        this.timerLazy = Q2.k_2.b(new IndexedSupplier(5));
        this.loggerLazy = Q2.k_2.b(new DependencyFactory(this, 0));
        this.storeLazy = Q2.k_2.b(new SwitchAction(this, 1));
        this.networkLazy = Q2.k_2.b(new ServiceFactory3(this, 0));
        this.cacheLazy = Q2.k_2.b(new NetworkFactory(this, 0));
        this.configLazy = Q2.k_2.b(new FlowFactory(this, 0));
        this.schedulerLazy = Q2.k_2.b(new ServiceFactory2(this, 1));
        this.jsonLazy = Q2.k_2.b(new LocationFactory(6));
        this.sensorLazy = Q2.k_2.b(new ServiceFactory(this, 1));
        this.pollerLazy = Q2.k_2.b(new DependencyFactory(this, 1));
        this.dateLazy = Q2.k_2.b(new ValueSupplier(6));
        this.prefsLazy = Q2.k_2.b(new ServiceFactory3(this, 1));
        this.dispatcherLazy = Q2.k_2.b(new NetworkFactory(this, 1));
        this.analyticsLazy = Q2.k_2.b(new FlowFactory(this, 1));
        this.reporterLazy = Q2.k_2.b(new ServiceFactory(this, 2));
        // Created but not kept.
        Q2.k_2.b(new ServiceFactory2(this, 2));
        this.historyLazy = Q2.k_2.b(new ComponentFactory(this, 1));
        this.sessionLazy = Q2.k_2.b(new ServiceFactory(this, 0));
        this.accountLazy = Q2.k_2.b(new ComponentFactory(this, 0));
        this.bridgeLazy = Q2.k_2.b(new ProviderFactory(this, 0));
    }
}
