package ua

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.calbeza.component.AppDepComponent
import l8.UIEvent
import l8.UIEventReceiver

/**
 * Base of the authentication dialogs: inflates the dialog's layout and binds its views, and
 * queues the bus events it receives, handling them on the main thread while it is resumed.
 */
abstract class BaseDialogFragment : DialogFragment(), UIEventReceiver {

    private val uiEvents = ArrayDeque<UIEvent>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var unbinder: Unbinder? = null

    /**
     * Whether the dialog was closed by the user rather than by the app.
     */
    var isDismissedViaUserAction = false
        private set

    abstract fun getModuleTag(): String

    @LayoutRes
    abstract fun injectLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(injectLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        uiReadyToBeUpdated()
    }

    fun register() {
        AppDepComponent.getComponentDep().eventBus.register(this)
    }

    fun unregister() {
        AppDepComponent.getComponentDep().eventBus.unregister(this)
    }

    fun setDismissedViaUserAction() {
        isDismissedViaUserAction = true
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
