/*
 * Routes the results of several asynchronous calls through one class. Each interface method casts
 * the stored target to the type that call expects, so an instance only works for the callback that
 * matches its target. The main path is the configs listener: it applies fetched configs to the SDK
 * object once, updates remote log sinks and tenant info, then hands work to the repository's
 * executor and to a one-off thread. The kind value only matters on failure, where it picks the
 * handler.
 */
package app.dortatix.startup;

import app.background.DispatchRunnable2;
import app.background.MultiTaskRunnable;

import androidx.datastore.preferences.protobuf.s_2;

import com.calbeza.geolocationmodule.LoggerProvider;
import com.calbeza.pushnotificationslib.PushManager;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.dortatix.android.main.sdk_configs.ConfigsFetcher;
import com.dortatix.android.main.sdk_configs.configs.Configs;

import core.ConfigsRepository;
import core.TenantInfo;
import logging.LogSink;
import logging.RemoteLogSink;
import logging.SdkLogger;
import networking.RequestDispatcher;
import setup.PostConfigSetup;
import storage.PreferencesHolder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConfigsCallback implements ConfigsFetcher.ConfigsListener,
        RequestDispatcher.SuccessListener,
        OnFailureListener,
        SynchronizationGuard.CriticalSection,
        Transformer {

    /**
     * Receiver for every callback. Its runtime type must match the interface method that is
     * invoked, or the cast in that method throws ClassCastException.
     */
    public final Object target;
    /**
     * Read only by onFailure: 2 routes to the logger provider, and any other value routes to the
     * push manager.
     */
    public final int kind;

    public ConfigsCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Removes both stored failed-event keys in one editor batch, whatever the argument holds.
     */
    @Override
    public void clearFailedEventKeys(Object new_configs_arrived) {
        String configsArrived = (String) new_configs_arrived;
        ((PreferencesHolder) target).preferences.edit()
                .remove("failed_set_user_event_key")
                .remove("failed_set_email_event_key")
                .apply();
    }

    @Override
    public Object apply(Object sessionEvent) {
        return EventGDTLogger.a(((EventGDTLogger) target), (SessionEvent) sessionEvent);
    }

    /**
     * Applies configs at most once per SDK object. compareAndSet lets only the first caller, even
     * across threads, flip the flag and go on. Every later call just logs.
     */
    @Override
    public void b(Configs configs) {
        DortatixSdk dortatix = (DortatixSdk) target;
        if (dortatix.configsApplied.compareAndSet(false, true)) {
            String tag = SdkLogger.tag;
            // Walks a copy of the sink list, so changes to the list during the loop cannot disturb
            // the iteration.
            for (LogSink logger : new ArrayList<>(SdkLogger.sinks)) {
                if (logger instanceof RemoteLogSink) {
                    ((RemoteLogSink) logger).loggingSettings = configs.b().a();
                }
            }
            TenantInfo tenantInfo = dortatix.tenantInfo;
            tenantInfo.tenantId = configs.e();
            // Saves the tenant info with its new ID before the log line and the setup below read
            // it.
            dortatix.saveTenantInfo(tenantInfo);
            // Remote configs can force the log level down to 4
            if (configs.b().b() && s_2.a(SdkLogger.logLevel) > 3) {
                SdkLogger.logLevel = 4;
            }
            SdkLogger.log("Updating the configurations for tenant ID %d", dortatix.tenantInfo.tenantId);
            ConfigsRepository configurationsRepository = dortatix.repository;
            // prepare() finishes on this thread before the task is queued, so it is complete when
            // the task starts.
            configurationsRepository.prepare();
            MultiTaskRunnable task = new MultiTaskRunnable(3, configurationsRepository, configs);
            configurationsRepository.executor.submit(task);
            PostConfigSetup.Params fetcherParameters = new PostConfigSetup.Params();
            fetcherParameters.packageName = dortatix.context.getPackageName();
            fetcherParameters.userInfo = dortatix.userInfo;
            fetcherParameters.tenantInfo = dortatix.tenantInfo;
            fetcherParameters.repository = configurationsRepository;
            fetcherParameters.context = dortatix.context;
            PostConfigSetup fetcher = new PostConfigSetup(fetcherParameters);

            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
            // Runs the post-config setup on its own thread, apart from the repository task above,
            // so the two may overlap. shutdown() lets the queued task finish and then releases the
            // thread.
            newSingleThreadExecutor.execute(new DispatchRunnable2(fetcher, 2));
            newSingleThreadExecutor.shutdown();
        } else {
            SdkLogger.log("Configuration file was already set, no need to set again");
        }
    }

    @Override
    public Object execute() {
        return ((ClientHealthMetricsStore) target).loadClientMetrics();
    }

    @Override
    public void onFailure(Exception exception) {
        switch (kind) {
            case 2: {
                LoggerProvider.handleFailure(((LoggerProvider) target), exception);
                break;
            }
            default: {
                PushManager.onTokenFailure((PushManager) target, exception);
                break;
            }
        }
    }

}
