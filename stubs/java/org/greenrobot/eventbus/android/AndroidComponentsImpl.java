/*
 * Stand-in for the Android part of greenrobot EventBus (the "eventbus" Android library,
 * org.greenrobot:eventbus), which the build does not have: only eventbus-java is on the class
 * path, and it refuses to start on Android without this class. As the library does, it logs through
 * android.util.Log and delivers MAIN-thread subscriptions on the main looper.
 */
package org.greenrobot.eventbus.android;

import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

import java.util.logging.Level;

public class AndroidComponentsImpl extends AndroidComponents {

    public AndroidComponentsImpl() {
        super(new AndroidLogger(), new DefaultAndroidMainThreadSupport());
    }

    static final class AndroidLogger implements Logger {
        private static final String TAG = "EventBus";

        @Override
        public void log(Level level, String msg) {
            if (level != Level.OFF) {
                Log.println(priority(level), TAG, msg);
            }
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            if (level != Level.OFF) {
                Log.println(priority(level), TAG, msg + "\n" + Log.getStackTraceString(th));
            }
        }

        private static int priority(Level level) {
            int value = level.intValue();
            if (value < 800) {
                return value < 500 ? Log.VERBOSE : Log.DEBUG;
            } else if (value < 900) {
                return Log.INFO;
            } else if (value < 1000) {
                return Log.WARN;
            }
            return Log.ERROR;
        }
    }

    static final class DefaultAndroidMainThreadSupport implements MainThreadSupport {
        @Override
        public boolean isMainThread() {
            return Looper.getMainLooper() == Looper.myLooper();
        }

        @Override
        public Poster createPoster(EventBus eventBus) {
            return new HandlerPoster(eventBus, Looper.getMainLooper());
        }
    }
}
