/*
 * Forwards callbacks from four library interfaces. The transition notification cancels the given
 * listener, and the version extractor and the fetch continuation return what a static helper
 * yields. The success listener turns on LogSettings.SDKTrace and logs an info line. The class has
 * no fields, so the only state it touches is that global trace flag, and the companion holds
 * stateless arithmetic, string-building, SharedPreferences and protobuf-tag helpers.
 */
package GalmeRio

import android.content.Context
import android.content.SharedPreferences
import androidx.transition.Transition
import app.background.AppLogs
import app.background.LogSettings
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler

class ActivityUpdateStarter :
    OnSuccessListener<Void?>,
    Transition.TransitionNotification,
    LibraryVersionComponent.VersionExtractor<Context>,
    SuccessContinuation<ConfigFetchHandler.FetchResponse, Void?> {
    override fun notifyListener(transitionListener: Transition.TransitionListener, transition: Transition, isReturning: Boolean) {
        transitionListener.onTransitionCancel(transition)
    }

    override fun extract(context: Context): String {
        return FirebaseCommonRegistrar.d(context)
    }

    override fun onSuccess(unused: Void?) {
        // The trace flag stays true after this call, because nothing here resets it.
        LogSettings.SDKTrace = true
        AppLogs.logger.info("Activity updates started", null, null)
    }

    override fun then(fetchResponse: ConfigFetchHandler.FetchResponse?): Task<Void?> {
        return FirebaseRemoteConfig.e(fetchResponse)
    }

    companion object {
        /**
         * Int.hashCode() returns the value itself, so this is (value + constantA) * constantB; 2,
         * 3, 5 gives 25, and overflow wraps silently.
         */
        fun hashMix(value: Int, constantA: Int, constantB: Int) =
            (value.hashCode() + constantA) * constantB

        /**
         * With 10, 4, 5, 3: 10 % 4 = 2, plus 5 is 7, and 7 % 3 = 1. An input or index of 0 throws
         * ArithmeticException.
         */
        fun wrapModulo(length: Int, input: Int, offset: Int, index: Int) =
            (length % input + offset) % index

        /**
         * Opens the preferences file named by misspelledKeyB, using index as the mode flags.
         */
        fun getPreferences(
            context: Context,
            misspelledKeyA: String,
            misspelledKeyB: String,
            index: Int,
            misspelledKey: String
        ): SharedPreferences =
            context.getSharedPreferences(misspelledKeyB, index)

        /**
         * The tag is attached as a property of the descriptor being built, so the descriptor that
         * is returned carries protoTag.
         */
        fun addProtoTag(
            protoTag: Int,
            builder: FieldDescriptor.Builder
        ): FieldDescriptor =
            builder.withProperty(AtProtobuf.builder().tag(protoTag).build()).build()

        fun concatWithCapacity(
            intCapacity: Int,
            intTag: String,
            securityMethod: String,
            responseContent: String,
            keyExchange: String
        ) =
            StringBuilder(intCapacity).append(intTag).append(securityMethod).append(responseContent)
                .append(keyExchange).toString()

        fun startBuilder(keyExchange: String): StringBuilder =
            StringBuilder().append(keyExchange)

        /**
         * The operators apply left to right, so 17, 5, 2, 1 gives 17 % 5 = 2, then 2 % 2 = 0, then
         * 0 + 1 = 1.
         */
        fun wrapIndexOffset(responseCode: Int, responseHeaders: Int, initializationVector: Int, responseHeader: Int) =
            responseCode % responseHeaders % initializationVector + responseHeader
    }
}
