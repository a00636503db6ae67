/*
 * Holds Refreshable delegates in a DelegateList and forwards adding, removing and listing to it;
 * notifyDelegates calls refresh on each delegate in the order the list's iterator yields them.
 */
package com.calbeza.gen6.data

import delegation.DelegateHolder
import delegation.DelegateList

class CompositeDelegate : DelegateHolder<Refreshable> {
    private val delegates = DelegateList<Refreshable>()

    override fun addDelegate(delegate: Refreshable) {
        delegates.addDelegate(delegate)
    }

    override fun removeDelegate(delegate: Refreshable) {
        delegates.removeDelegate(delegate)
    }

    fun notifyDelegates(){
        delegates.iterator().forEach { it.refresh() }
    }

    override fun getDelegates(): ArrayList<Refreshable> {
        return delegates.getDelegates()
    }
}
