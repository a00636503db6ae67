package com.calbeza.gen6.ui

import android.view.ViewGroup
import androidx.core.view.children
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.validation.LayoutItem

class PopupManager {
  // P O P U P   M A N A G E R
  // Static manager that coordinates the presentation of popup components with optional
  // background crossfades, transitions, sequencing, and lifecycle handling.

  companion object {
    // Default transition duration
    private const val defaultTransitionTime = 0.20f

    // Current active popup request (state machine anchor)
    private var currentEntry: PopupRequest? = null

    // Previous popup request, restored on removal when requested
    private var savedEntry: PopupRequest? = null

    // Root view group to which popups and backgrounds are attached
    private var rootView: ScaledViewGroup? = null


    private var dimmerView: ScaledViewGroup? = null

    var dimmer: ScaledViewGroup?
      get() = dimmerView
      set(value) {
        // The dimmer can be set only once; later assignments are ignored.
        if (dimmerView == null)
          dimmerView = value
      }

    // Vertical margins
    private var topMargin: Float = 0f
    private var bottomMargin: Float = 0f

    var topMarginValue: Float
      get() = topMargin
      set(value) { topMargin = value }

    var bottomMarginValue: Float
      get() = bottomMargin
      set(value) { bottomMargin = value }

    // Currently active popups and their transition state
    private var activePopups = mutableMapOf<Int, PopupInstance>()

    // Pending popups to be shown according to priority/darkWash requirements
    private var queue = mutableListOf<PopupRequest>()

    // Lifecycle/transition listeners
    private val listeners = mutableListOf<PopupTransitionListener>()

    /**
     * Adding a listener twice has no effect.
     */
    fun addListener(listener: PopupTransitionListener) {
      if (listeners.contains(listener))
        return

      listeners.add(listener)
    }

    /**
     * Removing an unknown listener has no effect.
     */
    fun removeListener(listener: PopupTransitionListener) {
      if (!listeners.contains(listener))
        return

      listeners.remove(listener)
    }

    fun removePopup(
      popup: PopupComponent,
      transitionTime: Float = defaultTransitionTime,
      transitionComplete: (() -> Unit)? = null,
      restorePrevious: Boolean = false
    ) {
      if (popup !is ScaledViewGroup) {
        AppState.logger.error("Could not cast popup to Component in RemovePopup")
        return
      }

      // Retrieve popup item from list
      val instance = activePopups[popup.hashCode()] ?: return

      // Restore the previous entry only when requested
      currentEntry = if (restorePrevious) savedEntry else null

      // View to detach: the darkwash overlay if present, otherwise the popup
      val target: ScaledViewGroup = instance.darkwash ?: popup

      instance.animationGroup?.start()

      if (transitionTime > 0) {
        // Animate popup hide
        target.let { view ->
          if (view is BackgroundView) {
            // The overlay value is tweened from getRootEndAlpha (0.4) to getRootStartAlpha (0),
            // the reverse of the show fade.
            val fadeOut = tweenLambdas({ x -> view.background = ArgbColor(0, x) },
              { getRootEndAlpha() }, { getRootStartAlpha() })

            val hidden = popup.hideAnimation
            hidden.onComplete {
              finishRemoval(view, popup, transitionComplete)
            }
            instance.animationGroup = AnimationGroup(null, transitionTime, null, fadeOut, hidden)
          }
          else {
            val hidden = popup.hideAnimation
            hidden.onComplete {
              finishRemoval(view, popup, transitionComplete)
            }
            instance.animationGroup = AnimationGroup(null, transitionTime, null, hidden)
          }
        }
      }
      else {
        // Without a transition time only the darkwash fades out
        val darkwash = instance.darkwash
        if (darkwash != null) {
          val fade = tweenLambdas({ x -> darkwash.background = ArgbColor(0, x) },
            { getRootEndAlpha() }, { getRootStartAlpha() })
          fade.onComplete { finishRemoval(target, popup, transitionComplete) }

          // Even with a zero transitionTime, the darkwash fades over defaultTransitionTime (0.2).
          instance.animationGroup = AnimationGroup(null, defaultTransitionTime, null, fade)
        }
        else finishRemoval(target, popup, transitionComplete)
      }

      // Sort queue and dequeue next request automatically
      if (!queue.isEmpty()) {
        if (queue.size > 1) {
          queue.sortWith { x, y -> x.popupPriority.priority.compareTo(y.popupPriority.priority) }
        }

        // The queue is sorted ascending by priority value, so the last element is the highest
        // priority. The sort is stable, so among equal priorities the most recently queued one
        // wins. With values 1, 3, 3, the second 3 is shown.
        val next = queue.removeAt(queue.lastIndex)
        if (next.darkWash) {
          addPopupWithDarkwash(next.popupComponent, priority = next.popupPriority, transitionComplete = next.transitionComplete)
        }
        else {
          addPopup(next.popupComponent, priority = next.popupPriority)
        }
      }

      if (queue.isEmpty()) {
        // Listeners get onTransitionStart after a removal that leaves nothing queued.
        listeners.forEach { it.onTransitionStart() }
      }
    }

    private fun finishRemoval(target: ScaledViewGroup, popup: PopupComponent, transitionComplete: (() -> Unit)?) {
      val parent = target.superview as? ScaledViewGroup ?: return
      // Detach from parent
      parent.removeView(target)
      if (parent == rootView) {
        // The root or dimmer is hidden once its last child is removed, and shown again by the add
        // calls.
        parent.visible = parent.childCount > 0
      } else if (parent == dimmerView) {
        parent.visible = parent.childCount > 0
      }

      // The entry is dropped only after detaching, so isPopupShown stays true for the whole
      // fade-out.
      activePopups.remove(popup.hashCode())

      if (transitionComplete != null)
        transitionComplete()
    }

    // T O U C H   H A N D L I N G
    // O U T S I D E   T A P   H A N D L I N G
    private fun handleOutsideTap(tap: TapEvent): Boolean {
      var handled = true

      val tappedOutside = activePopups.values.any { request ->
        // Check if the touch is within the popup's coords
        val popupView = request.component as ScaledViewGroup
        // Bounds are inclusive, so a tap exactly on an edge counts as inside.
        tap.touch.x < popupView.globalRect.left ||
          tap.touch.x > popupView.globalRect.right ||
          tap.touch.y < popupView.globalRect.top ||
          tap.touch.y > popupView.globalRect.bottom
      }

      // An outside tap dismisses the current popup, once however many popups it missed
      if (tappedOutside) {
        currentEntry?.let {
          it.popupComponent?.onDismissed()
        }
      }

      return handled
    }

    // Whether any request has HIGH or URGENT priority
    private fun hasHighPriorityItem(items: List<PopupRequest>): Boolean {
      return items.any { it.popupPriority == PopupPriority.HIGH || it.popupPriority == PopupPriority.URGENT }
    }

    fun addPopup(
      component: PopupComponent,
      transitionTime: Float = defaultTransitionTime,
      priority: PopupPriority = PopupPriority.LOW,
      sentRoot: ScaledViewGroup? = null)
    {
      var shiftDown = false

      // Only ScaledViewGroup popups can be shown; anything else is logged and dropped.
      if (component !is ScaledViewGroup) {
        AppState.logger.error("Could not cast popup to Component in AddPopup")
        return
      }

      // Without a sentRoot, nothing is shown until installRoot has set rootView.
      val host: ScaledViewGroup = sentRoot ?: rootView ?: return

      // Set visible if it isnt already
      host.visible = true

      // A given root inside (or equal to) the current popup may show alongside it
      if (sentRoot != null) {
        val currentView = currentEntry?.popupComponent as? ScaledViewGroup
        // Only direct children of the current popup are checked, not deeper descendants.
        val isChild = currentView?.children?.contains(sentRoot) == true

        if (!isChild && currentView != sentRoot) {
          savedEntry = null
        }
        else if (currentEntry?.root !== dimmerView) {
          savedEntry = currentEntry
          shiftDown = true
        }
        else {
          savedEntry = null
        }
      }

      if (currentEntry == null) {
        // Listeners get onTransitionEnd when a popup is requested while none is current.
        listeners.forEach { it.onTransitionEnd() }
      }

      // Check if it is allowed to set a popup visible
      if (currentEntry == null || shiftDown) {
        host.addChild(component)

        // Look up existing state for this popup instance
        val item = activePopups[component.hashCode()] ?: PopupInstance().also { it.component = component }

        item.animationGroup?.start()

        // Setup fade-in animation when transitionTime > 0
        if (transitionTime > 0) {
          // Start the popup at transparent
          component.alpha = 0f

          // Fade in popup
          val transition = component.showAnimation
          item.animationGroup = AnimationGroup(null, transitionTime, null, transition)
        }

        currentEntry = PopupRequest(component, priority, false, transitionTime, host)
        activePopups[component.hashCode()] = item

        // Center the component if its transitionType is Center, otherwise skip positioning
        if (component.transitionType != PopupPosition.None)
          CenteredLayoutListener.getInstance().show(component, host, component.transitionType)
      }
      else {
       // Preemption needs a strictly greater priority and a current popup not hosted in the
       // dimmer. The current popup is queued first, then the new one. The sort in removePopup
       // therefore puts the new one last, and it is dequeued first.
       if (priority.priority > currentEntry!!.popupPriority.priority &&
         currentEntry!!.root !== dimmerView) {
         queue.add(currentEntry!!)
         queue.add(PopupRequest(component, priority, false, transitionTime, host))

         removePopup(currentEntry!!.popupComponent)
       }
       else queue.add(PopupRequest(component, priority, false, transitionTime, host))
      }
    }

fun addPopupWithDarkwash(
  popup: PopupComponent,
  transitionTime: Float = defaultTransitionTime,
  priority: PopupPriority = PopupPriority.MEDIUM,
  sentRoot: ScaledViewGroup? = null,
  transitionComplete: (() -> Unit)? = null
)
{
  if (popup !is ScaledViewGroup) {
    AppState.logger.error("Could not cast popup to Component in AddPopupWithDarkwash")
    return
  }

  // Resolve host root; fall back to general root if not specified
  var shiftDown = false
  var host: ScaledViewGroup = sentRoot ?: rootView ?: return

  // With a given root and a current popup that has subviews, either show alongside it
  // (dimmer-bound) or move to the current popup's root
  if (sentRoot != null) {
    val hostsRoot = (currentEntry?.popupComponent as? ScaledViewGroup)?.subviews?.contains(sentRoot)
    if (hostsRoot == true) {
      if (currentEntry?.root === dimmerView)
        shiftDown = true
      else currentEntry?.let { host = it.root ?: host }
    }
  }

  // Ensure the target root is visible/hosting the overlay
  host.visible = true

  if (currentEntry == null) {
    listeners.forEach { it.onTransitionEnd() }
  }
  // Check availability: proceed when nothing is showing or we replace same-level darkwash item
  if (currentEntry == null || shiftDown) {
    // Try to reuse an existing overlay/dimmer for this specific popup
    var item = activePopups[popup.hashCode()]
    // A tracked popup keeps its BackgroundView. A new one is created only for an untracked popup.
    if (item == null) {
      // Create a new overlay + instance
      item = PopupInstance()
      item.component = popup

      val darkwash = BackgroundView(popup.context)
      item.darkwash = darkwash
    }
    item.animationGroup?.start()

    // An instance tracked by addPopup has no darkwash, so the call stops here without showing
    // anything.
    val overlay = item.darkwash ?: return
    if (transitionTime > 0) {
      // Start both overlay and popup at transparent
      popup.alpha = 0f
      overlay.background = ArgbColor(0, 0f)

      // Fade overlay to target and fade component to opaque
      val fade = tweenLambdas({ x -> overlay.background = ArgbColor(0, x) },
        { getFadeInStart() }, { getFadeInTarget() })

      val shown = popup.showAnimation
      // transitionComplete runs when the popup's own animation completes, not the overlay fade.
      shown.onComplete(transitionComplete ?: {})

      item.animationGroup = AnimationGroup(null, transitionTime, null, fade, shown)
    }
    else {
      val fade = tweenLambdas({ x -> overlay.background = ArgbColor(0, x) },
        { getFadeInStart() }, { getFadeInTarget() })
      fade.onComplete(transitionComplete ?: {})

      // A zero transitionTime still fades the overlay over defaultTransitionTime.
      // transitionComplete then runs when that fade ends, not the popup's animation.
      item.animationGroup = AnimationGroup(null, defaultTransitionTime, null, fade)
    }

    if (overlay.superview != null)
      overlay.layoutChildren()

    // Attach overlay to current root
    host.addChild(overlay)

    // Host the popup inside the overlay
    overlay.addChild(popup)

    // Mark as current and (re)track the instance
    currentEntry = PopupRequest(popup, priority, true, transitionTime, host, transitionComplete)
    activePopups[popup.hashCode()] = item

    // Center the component if its transitionType is Center, otherwise skip positioning
    if (popup.transitionType != PopupPosition.None)
      CenteredLayoutListener.getInstance().show(popup, host, popup.transitionType)

  }
  else {
    // Higher priority preempts the current popup; otherwise queue up for later
    if (priority.priority > currentEntry!!.popupPriority.priority &&
      currentEntry!!.root !== dimmerView) {
      // The current request is queued unchanged, so its darkWash flag and callback are kept for
      // when it returns.
      if (currentEntry != null) queue.add(currentEntry!!)
      queue.add(PopupRequest(popup, priority, true, transitionTime, host, transitionComplete))

      removePopup(currentEntry!!.popupComponent)
    }
    else queue.add(PopupRequest(popup, priority, true, transitionTime, host, transitionComplete))
  }
}

    fun dismissTopPopup(): Boolean {
      val canDismiss = hasPopups()
      var dismissed = false
      // mutableMapOf keeps insertion order, so last() is the most recently tracked popup. A
      // component whose string form contains "OpenAccountModule" is never dismissed here.
      if (canDismiss && !activePopups.values.last().component.toString().contains("OpenAccountModule")) {
        activePopups.values.last().component?.onDismissed()
        dismissed = true
      }
      return dismissed
    }

    fun isPopupShown(popup: ScaledViewGroup): Boolean {
      return activePopups.containsKey(popup.hashCode())
    }

    fun hasPopups(): Boolean {
      return activePopups.isNotEmpty()
    }

    fun installRoot(root: TouchView) {
      rootView = root

      // Bind tap/touch hooks to respond to outside interactions
      root.tapHandler = { tap -> handleTapEvent(tap) }

      root.touchesBegan = { handleTouchesBegan() }
    }

    private fun handleTapEvent(tap: TapEvent) {
      // Handle the global tap event
      handleOutsideTap(tap)
    }

    private fun handleTouchesBegan() {
      System.out.println("PopupManager - touchesBegan")
      // Iterate over all active popups
      activePopups.forEach { (key, request) ->
        request.component
      }
    }

    fun dismissAllPopups() {
      // Force close all active popups
      queue.clear()
      activePopups.toList().forEach { (key, request) ->
        request.component?.let {
          removePopup(it)
        }
      }
    }

    fun setRootY(fromTop: Float) {
      rootView?.y = fromTop
    }

    fun hasHighPriorityPopup(): Boolean {
      // HIGH or URGENT counts as high priority, whether it is the current popup or still queued.
      if (currentEntry?.popupPriority == PopupPriority.HIGH || currentEntry?.popupPriority == PopupPriority.URGENT )
        return true

      if(hasHighPriorityItem(queue))
        return true

      return false
    }

    // SHARED COLOUR HELPER FUNCTIONS
    private fun getRootStartAlpha(): Float {
      return 0f
    }

    private fun getRootEndAlpha(): Float {
      return 0.4f
    }

    private fun getFadeInStart(): Float {
      return 0f
    }

    private fun getFadeInTarget(): Float {
      return 0.4f
    }
  }

  /**
   * Registered with the dispatcher on each show; centers the popup within its root on every layout
   * pass when the position is Centered.
   */
  class CenteredLayoutListener : LayoutItem {
    // C E N T E R E D   L A Y O U T   L I S T E N E R
    override var needsLayout: Boolean = false

    override var nestLevel: Int = 0

    var position: PopupPosition? = null
    private var root: ScaledViewGroup? = null
    private var popup: ScaledViewGroup? = null

    companion object {
      /**
       * One shared listener: each show replaces its popup, root and position, so only the latest
       * popup is positioned.
       */
      private val INSTANCE = CenteredLayoutListener()

      fun getInstance(): CenteredLayoutListener {
        return INSTANCE
      }
    }

    /**
     * Nothing is positioned until show has supplied popup, root and position.
     */
    override fun runPostLayout() {
      val view = popup ?: return
      val parent = root ?: return
      val currentPosition = position ?: return

      // Apply alignments
      if (currentPosition == PopupPosition.Centered) {
        ScaledViewGroup.alignments.center(parent, view)
      }
    }

    fun show(popup: PopupComponent, root: ScaledViewGroup, position: PopupPosition) {
      this.position = position
      this.root = root
      this.popup = popup as ScaledViewGroup
      AppState.dispatcher.register(this)
    }
  }

  enum class PopupPosition {
    Centered,
    None
  }
}
