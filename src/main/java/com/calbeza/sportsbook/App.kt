/*
 * Sets up process-wide services when the application starts, keeps static handles to the
 * application and the current activity, and reacts to memory pressure. onCreate runs its steps in
 * a set order: native interceptor, crash handler, preferences, reporting and logger, remote
 * config, ANR reporting, endpoint config, a module init, the base class's onCreate, then the
 * analytics logger. The crash handler sends each uncaught exception through
 * reportUncaughtException, which may write a private crash file and logs through AppState.logger.
 * Memory trim callbacks clear the bitmap pool, dispatch a foreground or background memory event,
 * and may log heap figures from MemorySnapshot taken before and after.
 */
package com.calbeza.sportsbook

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.calbeza.ashes.AshesInterceptor
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClientFactory
import com.calbeza.gen6.reporting.AnalyticsApiAppEventLogger
import com.calbeza.gen6.reporting.AnrStateReporter
import com.calbeza.gen6.reporting.AppEventLogger
import com.calbeza.gen6.reporting.AppLogger
import com.calbeza.gen6.reporting.ReportingInfo
import com.calbeza.gen6.ui.BitmapPool
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.util.ActivityLog
import com.calbeza.gen6.util.AppEvent
import com.calbeza.gen6.util.EventDispatcher
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.geolocationmodule.GeolocationManager
import com.calbeza.mainmodule.AffiliateTracker
import com.calbeza.mainmodule.AshesSessionListener
import com.calbeza.optimovemodule.DortatixModule
import app.config.EndpointConfig
import app.config.RemoteConfigManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import java.net.URL

class App : Application() {

    companion object AppHelper {

        /**
         * Holds whatever was last passed to setActivity, including null. The setter is private, so
         * only setActivity changes it, and the reference is held statically.
         */
        var currentActivity: AppCompatActivity? = null
            private set
        /**
         * Assigned in the init block, so it is non-null from construction onward; until then every
         * helper below returns null or false, or does nothing.
         */
        private var instance: App? = null

        val appContext: Context?
            get() {
                val app = instance ?: return null
                return app.applicationContext
            }

        /**
         * Returns the same value as currentActivity.
         */
        val activity: AppCompatActivity?
            get() = currentActivity

        fun setActivity(activity: AppCompatActivity?) {
            currentActivity = activity
            // DisplayState always receives the application context, never the activity, whatever is
            // passed, including null.
            DisplayState.setContext(appContext)
        }

        /**
         * Does nothing if no App instance exists yet.
         */
        fun initMainModule() {
            instance?.let { AffiliateTracker.instance.initAppsFlyer(it) }
        }

        /**
         * Only ConnectionResult.SUCCESS counts as available; any other status, such as an update
         * being required, gives false.
         */
        fun isPlayServicesAvailable(context: Context): Boolean {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }

        fun initAnalytics() {
            instance?.let {
                AppEventLogger.instance.analytics = FirebaseAnalytics.getInstance(it)
            }
        }

        /**
         * Returns false and stores nothing when there is no instance. Otherwise it stores the
         * result under INSTALLED_FROM_PLAY_STORE on every call, so the stored flag follows the
         * latest check.
         */
        fun isInstalledFromPlayStore() : Boolean {
            var playStore = false
            instance?.applicationContext?.let { appContext ->
                val validInstallers = listOf("com.android.vending", "com.google.android.feedback")

                // API 30 and above use getInstallSourceInfo; older versions use the deprecated
                // getInstallerPackageName. Both can yield null, which counts as not installed from
                // the store.
                val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    appContext.packageManager.getInstallSourceInfo(appContext.packageName).installingPackageName
                } else {
                    @Suppress("DEPRECATION")
                    appContext.packageManager.getInstallerPackageName(appContext.packageName)
                }
                if (installer != null && validInstallers.contains(installer)) {
                    playStore = true
                }
                PreferenceStore.setBoolean(
                    PreferenceKey.INSTALLED_FROM_PLAY_STORE,
                    playStore
                )
            }
            return playStore
        }

        /**
         * With no instance the callback is dropped, not queued.
         */
        fun registerLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
            instance?.registerActivityLifecycleCallbacks(callback)
        }

        fun unregisterLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
            instance?.unregisterActivityLifecycleCallbacks(callback)
        }

    }

    /**
     * Runs in the constructor, before onCreate, so the companion helpers already work while
     * onCreate runs.
     */
    init {
        instance = this
    }

    /**
     * Each property reads the package manager once, on first access, and reuses the value after
     * that.
     */
    private val versionName by lazy { versionNameOf() }
    private val versionCode by lazy { versionCodeOf() }

    override fun onCreate() {
        // Runs first, so the native library is loaded and the interceptor is added to
        // HttpClientFactory before any later step runs.
        initAshes(this)
        // The previous handler is kept so the wrapper can pass main-thread crashes on to it. The
        // wrapper replaces the handler for every thread in the process.
        val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
           handleUncaughtException(defaultHandler, thread, throwable)
        }

        // Must run before the LAST_DOMAIN read below and before any isInstalledFromPlayStore call.
        PreferenceStore.init(this)

        // First access to the lazy version properties happens here. The logger reads them, and
        // everything below may log.
        AppState.reportingInfo = ReportingInfo.create(versionName, versionCode)
        AppState.logger = AppLogger()

        RemoteConfigManager.startFetch()

        AnrStateReporter.start(this)

        // fall back to the default domain when no domain was stored
        val lastDomain = PreferenceStore.getString(PreferenceKey.LAST_DOMAIN)
        // A null value and an empty string both select the default domain.
        val domain = if (lastDomain != null && lastDomain.length != 0) {
            PreferenceStore.getString(PreferenceKey.LAST_DOMAIN)
        } else {
            "https://www.sportsbook.example"
        }
        // A stored value that is not a valid URL makes this constructor throw
        // MalformedURLException.
        val url = URL(domain)
        AppState.config = EndpointConfig(null, url, "/SportsBook.API/Web", ArrayList(), ArrayList())
        DortatixModule.instance.initialize(this)

        super.onCreate()

        // userIdProvider is a lambda, so the country code is read each time the logger asks, not
        // once here.
        AppState.analyticsLogger = AnalyticsApiAppEventLogger.getInstance().also {
            it.userIdProvider = {
                GeolocationManager.getInstance().getPreviousCountryCode()
            }
        }
    }

    /**
     * An exception whose message contains the runtime-shutdown text is dropped without any output.
     * Otherwise the stack is printed, a crash file is written on the main thread only, and every
     * other exception is logged.
     */
    private fun reportUncaughtException(thread: Thread, throwable: Throwable) {
        if (throwable.message?.contains("Thread starting during runtime shutdown") == true) {
            return
        }
        throwable.printStackTrace()

        if (Looper.getMainLooper() == Looper.myLooper()) {
            val stackTrace = TextUtils.join(System.lineSeparator(), throwable.stackTrace)
            val shortMessage = throwable.message
            val cause = throwable.cause
            val msg: String =
                "Error Message: " +
                shortMessage + " -> " + cause + System.lineSeparator() +
                stackTrace + System.lineSeparator() +
                thread.name + System.lineSeparator() +
                ActivityLog.mainThreadActivities()
            // write the report to the app's private crash log
            try {
                // MODE_PRIVATE truncates the file, so it holds only the most recent main-thread
                // crash.
                val fos = openFileOutput("crash_log.txt", Context.MODE_PRIVATE)
                fos.write(msg.toByteArray(Charsets.UTF_8))
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A null message or cause is logged as the string "null", because of toString().
        AppState.logger.error("Uncaught Exception",
                     mapOf("Thread: " to thread.name,
                           "Exception: " to throwable.message.toString(),
                           "Cause: " to throwable.cause.toString(),),
                     stackTrace = throwable.stackTrace)
    }

    /**
     * An AssertionError on a background thread is dropped. Every other exception is reported, and
     * only a main-thread exception is then passed on to the previous handler.
     */
    private fun handleUncaughtException(handler: Thread.UncaughtExceptionHandler?,
                                        thread: Thread, throwable: Throwable) {
        // AssertionError off the main thread is swallowed: not reported and not passed to the
        // previous handler.
        if (throwable is AssertionError && Looper.getMainLooper() != Looper.myLooper()) {
            return
        }
        reportUncaughtException(thread, throwable)

        val uiThread = Looper.getMainLooper() == Looper.myLooper()
        // Background-thread exceptions that get this far are reported but never reach the previous
        // handler. A main-thread exception with no previous handler is only reported.
        if (uiThread && handler != null) {
            handler.uncaughtException(thread, throwable)
        }
    }

    private fun initAshes(context: Context) {
        // Throws UnsatisfiedLinkError if the native library cannot be loaded, which stops onCreate
        // at its first step.
        System.loadLibrary("ashes365")
        // The same interceptor instance is given to the session listener and to HttpClientFactory.
        val ashesInterceptor = AshesInterceptor(context)
        AshesSessionListener(ashesInterceptor)
        HttpClientFactory.addInterceptor(ashesInterceptor)

    }

    override fun onTrimMemory(level: Int) {
        // Any level without a branch here, for example TRIM_MEMORY_UI_HIDDEN, only reaches the
        // base class.
        when (level) {
            // Running levels: free caches, log only when critical
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> {
                logMemoryWarningIfRequested("RUNNING_MODERATE")
            }

            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                logMemoryWarningIfRequested("RUNNING_LOW")
            }

            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                // Of the running levels, only the critical one logs heap figures.
                logMemoryWarningIfRequested("RUNNING_CRITICAL", true)
            }

            // Background levels: free caches and always log
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND -> {
                logMemoryCleanup("TRIM_BACKGROUND")
            }

            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                logMemoryCleanup("TRIM_MODERATE")
            }

            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                logMemoryCleanup("TRIM_COMPLETE")
            }
        }
        super.onTrimMemory(level)
    }

    /**
     * Both snapshots are taken around the cleanup, so the log shows its effect.
     */
    private fun logMemoryCleanup(warningLevel: String) {
        val before = MemorySnapshot()
        BitmapPool.clearPool()
        EventDispatcher.dispatch(AppEvent.MemoryWarningBackground)
        val after = MemorySnapshot()

        AppState.logger.debug("Memory warning",
            mapOf(
                "warningLevel: " to warningLevel,
                "Pre Cleanup Heap: " to before.maxMb.toString(),
                "Pre Cleanup Used: " to before.usedMb.toString(),
                "Pre Cleanup Free: " to before.freeMb.toString(),
                "Post Cleanup Heap: " to after.maxMb.toString(),
                "Post Cleanup Used: " to after.usedMb.toString(),
                "Post Cleanup Free: " to after.freeMb.toString(),
            )
        )
    }
    /**
     * The flag is nullable, and only true enables logging; null and false skip both snapshots.
     * When logging is on, before is set, so the safe calls on it never produce "null".
     */
    private fun logMemoryWarningIfRequested(warningLevel: String, log: Boolean? = false) {
        val before = if (log == true) MemorySnapshot() else null
        BitmapPool.clearPool()
        EventDispatcher.dispatch(AppEvent.MemoryWarningForeground)
        if (log == true) {
            val after = MemorySnapshot()
            AppState.logger.debug("Memory warning",
                mapOf(
                    "warningLevel: " to warningLevel,
                    "Pre Cleanup Heap: " to before?.maxMb.toString(),
                    "Pre Cleanup Used: " to before?.usedMb.toString(),
                    "Pre Cleanup Free: " to before?.freeMb.toString(),
                    "Post Cleanup Heap: " to after.maxMb.toString(),
                    "Post Cleanup Used: " to after.usedMb.toString(),
                    "Post Cleanup Free: " to after.freeMb.toString(),
                )
            )
        }
    }

    /**
     * All values are computed once at construction, so a snapshot does not change afterward.
     * Integer division truncates each value to whole MiB. Example: max 512 MiB, total 200 MiB and
     * free 50 MiB give usedMb 150 and freeMb 362, the room left up to the heap limit.
     */
    data class MemorySnapshot(
        private val runtime: Runtime = Runtime.getRuntime()
    ) {
        private val bytesPerMegabyte: Long = 1024L * 1024L
        val maxMb: Long = runtime.maxMemory() / bytesPerMegabyte
        val usedMb: Long = (runtime.totalMemory() - runtime.freeMemory()) / bytesPerMegabyte
        val freeMb: Long = maxMb - usedMb
    }
}

/**
 * Returns "Unknown" only when versionName is null; a getPackageInfo failure is not caught here.
 */
private fun App.versionNameOf(): String {
    val context = applicationContext
    val packageManager = context.packageManager
    val packageName = context.packageName
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    return packageInfo.versionName ?: "Unknown"
}
/**
 * Any exception while reading the package info leaves the result as "Unknown". It reads the
 * deprecated int versionCode.
 */
private fun App.versionCodeOf(): String {
    var versionCode = "Unknown"
    try {
        val context = applicationContext
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        @Suppress("DEPRECATION")
        versionCode = packageInfo.versionCode.toString()
    } catch (e: Exception) { /* ignore */ }

    return versionCode
}
