/*
 * A Runnable that performs one of five unrelated actions on its payload, chosen by kind, so one
 * class can be posted wherever a deferred call is needed. The payload's runtime type must match
 * the kind, or the cast in that branch throws ClassCastException.
 */
package app.dortatix.startup;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFLogger;
import com.appsflyer.internal.AFg1gSDK;
import com.google.android.material.search.SearchView;

import core.LifecycleObserver;
import logging.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DispatchTask implements Runnable {

    public final Object payload;
    public final int kind;

    public DispatchTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // kind selects the action to run on the payload
        switch (kind) {
            // Adds the lifecycle listener to both observer lists as weak references, so the lists
            // do not keep it alive. It then registers the observer on the Application payload.
            case 0: {
                SdkLogger.log("Dortatix.initialize() is starting");
                DortatixSdk dortatixSdk = DortatixSdk.instance;
                dortatixSdk.lifecycleObserver.listeners.add(new WeakReference(dortatixSdk.lifecycleListener));
                DortatixSdk dortatixSdk2 = DortatixSdk.instance;
                dortatixSdk2.lifecycleObserver.stateListeners.add(new WeakReference(dortatixSdk2.lifecycleListener));
                LifecycleObserver observer = DortatixSdk.instance.lifecycleObserver;
                ((Application) payload).registerActivityLifecycleCallbacks(observer);
                break;
            }
            case 1: {
                AFLogger.a((AFg1gSDK[]) payload);
                break;
            }
            case 2: {
                com.calbeza.geoservicesmodule.GeoServicesClient.runScheduled((com.calbeza.geoservicesmodule.GeoServicesClient) payload);
                break;
            }
            case 3: {
                ((SearchView) payload).show();
                break;
            }
            // Every kind other than 0 to 3 lands here. A pool with no core threads, one worker at
            // most and an unbounded queue starts a single thread, which ends once it is idle.
            default: {
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new androidx.activity.d_2((Context) payload, 3));
                break;
            }
        }
    }
}
