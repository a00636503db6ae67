package com.calbeza.gen6.ui

import android.content.Context

/**
 * Dropdown: A view composed of a button and a collapsible container.
 * Installs button and container as children of the view, and handles
 * tap on the button to toggle the container visibility.
 */
open class Dropdown
<buttonType: ScaledViewGroup, containerType: LayoutHost>(context: Context): ScaledViewGroup(context) {

    // Defaults build plain views. The casts are unchecked, so subclasses with narrower types must
    // override these.
    @Suppress("UNCHECKED_CAST")
    open val button: buttonType by lazy { ScaledViewGroup(context) as buttonType }
    @Suppress("UNCHECKED_CAST")
    open val container: containerType by lazy { LayoutHost(context) as containerType }
    open var open = false; set (newValue) {
        // Setting the current value does nothing and does not trigger a remeasure.
        if(field == newValue) return

        // The container is added only when first opened, so a dropdown that was never opened has
        // no container child.
        if(!containerInitialized) initContainer()

        field = newValue
        openChanged = true
        markNeedsMeasure()
    }

    open fun initContainer() {

        onContainerBound(container)

        addChild(container)

        containerInitialized = true
    }

    // Starts true so that the first remeasure applies the container's visibility.
    var openChanged = true
    var containerInitialized = false

    var defaultTapHandler = true

    final override fun onCreateChildren() {

        initButton()

        // Install the container.
        if(open && !containerInitialized) initContainer()
    }

    fun initButton() {

        // Bind button on tap, toggling the dropdown open state.
        if (defaultTapHandler) {

            // Installed only when defaultTapHandler is still true at the time onCreateChildren
            // runs.
            button.tapHandler = {

                open = !open
            }
        }

        onButtonBound(button)

        // Install the button on the view.
        addChild(button)
    }

    override fun onRemeasure() {
        button.width = width // Make the button width match this view's ideal width.

        if(openChanged) {
            openChanged = false

            container.visible = open

            // Reflow after the open state changed.
            refresh()
        }

        // Lay out the container while the dropdown is open.
        if (open) {
            container.width = width

            // Align the container below the button.
            container.y = button.height + 1
        }
    }

    override var height: Float
        get() {
            // When open, the height reaches down to the container's bottom, but never less than the button's.
            val h = if (open) {
                // Example: a container at y 41 with height 100 gives 141.
                val bottom = container.run { y + height }
                val buttonHeight = button.height
                if (bottom > buttonHeight) bottom else buttonHeight
            } else button.height

            // The getter also writes the computed value back, so the stored height follows the
            // open state.
            if (super.height != h) {
                super.height = h
            }

            return h
        }
        set(value) { super.height = value }

    fun onButtonBound(button: buttonType){}

    fun onContainerBound(container: containerType){}
}
