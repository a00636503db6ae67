package k8

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.calbeza.component.AppDepComponent
import l8.UIEvent
import l8.UIEventReceiver
import l8.PresentationLayer

/**
 * Base of the component's page fragments. The presentation layer shows one through
 * getShowFragmentTransaction; the fragment inflates its view binding, tags its screen on resume,
 * and queues the bus events it subscribes to, handling them on the main thread while it is
 * resumed.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), UIEventReceiver {

    private val uiEvents = ArrayDeque<UIEvent>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var receiveEventsInBackground = false
    private var registered = false
    private var _binding: VB? = null

    /**
     * The binding of the fragment's view, from onCreateView to onDestroyView.
     */
    val binding: VB
        get() = _binding ?: throw IllegalStateException("${javaClass.simpleName} has no view")

    abstract fun injectLayout(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun getShowFragmentTransaction(ft: FragmentTransaction): FragmentTransaction

    /**
     * Set before onCreate: whether bus events are received from creation to destruction rather
     * than only while the fragment is resumed.
     */
    fun setReceiveEventsInBackground(receiveEventsInBackground: Boolean) {
        this.receiveEventsInBackground = receiveEventsInBackground
    }

    /**
     * The host activity, when it is the presentation layer.
     */
    val presentationLayer: PresentationLayer?
        get() = activity as? PresentationLayer

    open fun getAnalyticsTag(): String? = null

    open fun getAnalyticsAttributes(): Map<String, String> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (receiveEventsInBackground) register()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = injectLayout(inflater, container)
        _binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        register()
        getAnalyticsTag()?.let { AppDepComponent.getComponentDep().analyticsHandler.tagScreen(it, getAnalyticsAttributes()) }
        uiReadyToBeUpdated()
    }

    override fun onPause() {
        if (!receiveEventsInBackground) unregister()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        unregister()
        super.onDestroy()
    }

    private fun register() {
        if (!registered) {
            AppDepComponent.getComponentDep().eventBus.register(this)
            registered = true
        }
    }

    private fun unregister() {
        if (registered) {
            AppDepComponent.getComponentDep().eventBus.unregister(this)
            registered = false
        }
    }

    /**
     * Queues the event; it is handled at once when the fragment is resumed, else on its next
     * resume.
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
     * Where a fragment hands the events it does not handle itself; they need nothing more here.
     */
    open fun uiReadyToBeUpdated(uiEvent: UIEvent) {}

    /**
     * Whether the fragment used the back key; it does not unless a fragment says so.
     */
    open fun onBackKeyPressed(): Boolean = false
}
