package k8

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import butterknife.ButterKnife
import butterknife.Unbinder
import com.calbeza.component.AppDepComponent
import com.calbeza.component.providers.StackingDialogModel
import l8.DialogModel
import l8.UIEvent
import l8.UIEventReceiver
import l8.PresentationLayer

/**
 * Base of the component's stacking dialogs. The dialog host shows one through
 * getShowFragmentTransaction with its model in the arguments; the dialog inflates its layout,
 * binds its views, tags its screen on resume, and queues the bus events it receives (when it
 * registers for them), handling them on the main thread while it is resumed.
 */
abstract class BaseDialogFragment : DialogFragment(), UIEventReceiver {

    private val uiEvents = ArrayDeque<UIEvent>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var unbinder: Unbinder? = null
    private var registerForEvents = false
    private var orientationChanged = false

    @LayoutRes
    abstract fun getInjectLayout(): Int

    abstract fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction

    /**
     * Set before onCreate: whether the dialog receives bus events while it exists.
     */
    fun setRegisterForEvents(registerForEvents: Boolean) {
        this.registerForEvents = registerForEvents
    }

    /**
     * True from the dialog's creation (the first one or one after a rotation) until it first
     * pauses; false when it resumes after having been paused.
     */
    fun isOrientationChanged(): Boolean = orientationChanged

    fun getDialogModel(): DialogModel? = StackingDialogModel.getDialogModelFromBundle(arguments)

    /**
     * The host activity, when it is the presentation layer.
     */
    fun getPresentationLayer(): PresentationLayer? = activity as? PresentationLayer

    open fun getAnalyticsTag(): String? = null

    open fun getAnalyticsAttributes(): Map<String, String> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orientationChanged = true
        if (registerForEvents) {
            AppDepComponent.getComponentDep().eventBus.register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getInjectLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
    }

    override fun onResume() {
        super.onResume()
        getAnalyticsTag()?.let { AppDepComponent.getComponentDep().analyticsHandler.tagScreen(it, getAnalyticsAttributes()) }
        uiReadyToBeUpdated()
    }

    override fun onPause() {
        super.onPause()
        orientationChanged = false
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (registerForEvents) {
            AppDepComponent.getComponentDep().eventBus.unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Runs the task later on the main thread, after what is running now.
     */
    fun submitOnDifferentMainExecutionThread(task: Runnable) {
        mainHandler.post(task)
    }

    /**
     * Tells the dialog host, through the model's result receiver, that the dialog is done.
     */
    fun click() {
        getDialogModel()?.getStackingDialogResultReceiver()?.send(Activity.RESULT_OK, arguments)
    }

    /**
     * Queues the event; it is handled at once when the dialog is resumed, else on its next resume.
     */
    fun addToUIEventQueue(uiEvent: UIEvent) {
        mainHandler.post {
            uiEvents.addLast(uiEvent)
            if (isResumed) uiReadyToBeUpdated()
        }
    }

    fun hasUIEvents(): Boolean = uiEvents.isNotEmpty()

    fun getUiEvent(): UIEvent = uiEvents.removeFirst()

    override fun uiReadyToBeUpdated() {
        while (hasUIEvents()) {
            uiReadyToBeUpdated(getUiEvent())
        }
    }

    /**
     * Where a dialog hands the events it does not handle itself; they need nothing more here.
     */
    open fun uiReadyToBeUpdated(uiEvent: UIEvent) {}

    /**
     * Whether the dialog used the back key; it does not unless a dialog says so.
     */
    open fun onBackKeyPressed(): Boolean = false
}
