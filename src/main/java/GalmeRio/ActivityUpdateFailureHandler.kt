/*
 * A single class serves as the callback for six unrelated library interfaces, and each override
 * does one forwarding step. The transition notification pauses the given listener, the failure
 * listener writes a fixed error line to AppLogs, and the registrar processor hands back the
 * registrar's own component list. The length counter, version extractor and task continuation
 * return what a static helper yields. The class has no fields, so the overrides keep no state and
 * may be called in any order, and the companion adds stateless integer and string-concatenation
 * helpers.
 */
package GalmeRio

import android.content.Context
import android.text.Editable
import androidx.transition.Transition
import app.background.AppLogs
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.platforminfo.LibraryVersionComponent
import events.LogEvent
import kotlin.jvm.internal.A_2
import kotlin.jvm.internal.K_2

class ActivityUpdateFailureHandler :
    OnFailureListener,
    Transition.TransitionNotification,
    TextInputLayout.LengthCounter,
    LibraryVersionComponent.VersionExtractor<Context>,
    ComponentRegistrarProcessor,
    Continuation<Any?, Any?> {
    override fun notifyListener(transitionListener: Transition.TransitionListener, transition: Transition, isReturning: Boolean) {
        transitionListener.onTransitionPause(transition)
    }

    override fun countLength(s: Editable?): Int {
        return TextInputLayout.b(s)
    }

    override fun extract(context: Context): String {
        return FirebaseCommonRegistrar.a(context)
    }

    override fun onFailure(e: Exception) {
        AppLogs.logger.error("Activity updates failed to start", null, null)
    }

    override fun processRegistrar(componentRegistrar: ComponentRegistrar): List<Component<*>> {
        return componentRegistrar.getComponents()
    }

    override fun then(task: Task<Any?>): Any? {
        return FcmBroadcastProcessor.c(task)
    }

    companion object {
        /**
         * Because * and % share precedence and bind left to right, this is ((base + offset) *
         * channelsInConfig) % offerChannel; for 2, 3, 4, 7 it gives 20 % 7 = 6. An offerChannel of
         * 0 throws ArithmeticException.
         */
        fun affineMod(base: Int, offset: Int, channelsInConfig: Int, offerChannel: Int) =
            (base + offset) * channelsInConfig % offerChannel

        /**
         * Reads the element at currentIndex + xorKey; an index outside the list throws
         * IndexOutOfBoundsException, and a null element throws NullPointerException through the !!
         * operator.
         */
        fun getListItem(currentIndex: Int, xorKey: Int, data: ArrayList<*>, encodedKey: String): Any =
            data[currentIndex + xorKey]!!

        /**
         * Mutates driverState in place and returns its whole content, so any text already in the
         * builder comes first in the result.
         */
        fun appendAll(serverData: LogEvent, driverState: StringBuilder, coordinates: String, newCaption: String) =
            driverState.append(serverData.toString()).append(coordinates).append(newCaption)
                .toString()

        fun buildWithCapacity(coordinates: String, capacity: Int, serverData: String, image: String) =
            StringBuilder(capacity).append(coordinates).append(serverData).append(image).toString()

        fun appendFour(
            builder: StringBuilder,
            coordinates: String,
            newCaption: String,
            finalImage: String,
            layerId: String
        ) = builder.append(coordinates).append(newCaption).append(finalImage).append(layerId)
            .toString()

        fun newBuilderWithInt(
            value: Int,
            serverData: String,
            image: String
        ) = StringBuilder(serverData).append(value).append(image)

        fun reflectProperty(
            view: Class<*>,
            finalImage: String,
            layoutParams: String,
            index: Int,
            images: K_2
        ) = images.g(A_2(view, finalImage, layoutParams, index))

        /**
         * Because % binds tighter than +, the arguments 10, 4, 1, 2 give 2 + 1 + 2 = 5.
         */
        fun modSum(jumpOverTime: Int, msPerPixel: Int, limitOfPixels: Int, waitingTimePerPixel: Int) =
            jumpOverTime % msPerPixel + limitOfPixels + waitingTimePerPixel
        fun affineAdd(layerIndex: Int, onScreen: Int, scaleX: Int, scale: Int) =
            (layerIndex + onScreen) * scaleX + scale
    }
}
