/*
 * Implements five unrelated callback interfaces on one object. Each one casts target to the type
 * it expects and delegates to it, and only then reads kind. An instance works only through the
 * interface whose target type it was built with, because any other entry point fails its cast.
 */
package app.background

import logging.error

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.common.StringConcat
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFd1vSDK
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MultiCallback(val target: Any?, val kind: Int) :
    OnFailureListener, AFd1vSDK.AFa1ySDK, AccessibilityViewCommand, BreadcrumbSource, Continuation<Any?, Any?> {

    override fun onConfigurationChanged(value: Boolean) {
        AFa1tSDK.a(target as AFa1tSDK, value)
    }

    /**
     * Logs the warmup failure and its exception as an SDK error, then reports the message to the
     * block with a null token, the same shape IntegrityFailureListener uses for failed token
     * requests.
     */
    override fun onFailure(exception: Exception) {
        @Suppress("UNCHECKED_CAST")
        val block = target as (String?, String?) -> Unit
        val message = exception.message
        SdkCore.logger.error(
            StringConcat.concat("Error warming up integrity token provider | warmupException = ", message),
            SdkCore.ErrorType.SDK_ERROR, exception
        )
        block.invoke(null, message)
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The delegate's boolean is returned as whether the accessibility command was handled.
        return BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view, arguments)
    }

    override fun registerBreadcrumbHandler(handler: BreadcrumbHandler?) {
        AnalyticsDeferredProxy.c(target as AnalyticsDeferredProxy, handler)
    }

    // kind selects which target the continuation delegates to
    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        // Kind 4 goes through the TaskCompletionSource branch. Every other kind, 0 included, casts
        // target to FirebaseRemoteConfig.
        return when (kind) {
            4 -> Utils.a(target as TaskCompletionSource<Any?>, task)
            else -> FirebaseRemoteConfig.b(target as FirebaseRemoteConfig, task)
        }
    }
}
