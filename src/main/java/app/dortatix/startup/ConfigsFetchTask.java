/*
 * Builds a configs fetcher from the SDK singleton's tenant token, config name, endpoint and
 * context, with a default configs source. It then starts the fetcher with a ConfigsCallback as
 * listener and a report helper.
 */
package app.dortatix.startup;

import GalmeRio.ReportHelper;
import networking.RequestDispatcher;
import sources.DefaultConfigsSource;

import com.dortatix.android.main.sdk_configs.ConfigsFetcher;

public final class ConfigsFetchTask implements Runnable {
    @Override
    public final void run() {
        DortatixSdk dortatixSdk = DortatixSdk.instance;
        // Throws NullPointerException here if the singleton is unset, before any builder work
        // starts.
        dortatixSdk.getClass();
        ConfigsFetcher.Builder builder = new ConfigsFetcher.Builder();
        builder.e(RequestDispatcher.getInstance());
        builder.g(dortatixSdk.tenantInfo.tenantToken);
        builder.b(dortatixSdk.tenantInfo.configName);
        builder.f(dortatixSdk.endpoint);
        builder.d(new DefaultConfigsSource());
        builder.c(dortatixSdk.context);
        builder.a().f(new ConfigsCallback(dortatixSdk, 0), new ReportHelper());
    }
}
