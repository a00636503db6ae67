package com.calbeza.gen6.ui

import android.content.Context
import android.view.ViewGroup
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.validation.NestedObserver
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * StemRenderer
 *
 * A LayoutHost that creates one child of [childType] per visible child of its [stem],
 * and one more child for every stem inserted later.
 */
open class StemRenderer<childT>
    (context: Context): LayoutHost(context), StemObserver where childT : ScaledViewGroup, childT : StemObserver {

    /**
     * The class of the children. They are built through its primary constructor with this
     * view's context. If null, onCreateChildren() is a no-op.
     */
    open var childType: KClass<childT>? = null

    override var stem: Stem? = null
        set(newValue) {
            // Assigning the same stem again returns here, so the delegate is not removed and
            // re-added.
            if (field == newValue) return
            // Leave the old stem before joining the new one, so this view is a delegate of at most
            // one stem.
            field?.removeDelegate(this)
            newValue?.addDelegate(this)
            field = newValue
        }

    /**
     * Offset added to every index passed to [insertChild].
     */
    var baseIndex: Int = 0

    /** Hook to modify children before they are added */
    var decorate : ((childT) -> Unit)? = null

    final override fun onCreateChildren() {

        val stem = this.stem ?: return
        val childType = this.childType ?: return

        for (childStem in stem.visibleChildren) {

            val constructor = childType.primaryConstructor
            // The return ends the whole loop, so the remaining visible children are skipped;
            // children already added stay.
            val child = constructor?.call(context) ?: run {
                AppState.logger.error("StemRenderer failed to call primaryConstructor")
                return
            }

            // Bound before decorate runs, so the hook sees the child with its stem set.
            child.stem = childStem

            decorateItem(child)
            addChild(child)
        }
    }

    final fun decorateItem(item: childT) {

        decorate?.invoke(item)
    }

    final override fun resetStemState() = super<StemObserver>.resetStemState()

    final override fun detachStem() {
        super<StemObserver>.detachStem()
        detachStemsRecursively(this)
    }

    final override fun update(stem: Stem, updateData: AttributeStore) = super<StemObserver>.update(stem, updateData)

    final override fun remove(stem: Stem) = super<StemObserver>.remove(stem)

    final override fun insert(stem: Stem, insertStem: Stem) {

        val childType = this.childType ?: return

        val constructor = childType.primaryConstructor
        val child = constructor?.call(context) ?: run {
            AppState.logger.error("StemRenderer failed to call primaryConstructor")
            return
        }

        child.stem = insertStem

        // The inserted stem may carry the position of its child; otherwise it goes last.
        val index = insertStem.data.getString(AttributeKey.INDEX)?.toIntOrNull()
        // Goes through insertChild, so baseIndex is added: INDEX "3" with baseIndex 2 lands at 5.
        // A missing or non-numeric INDEX appends instead.
        if (index != null) {
            insertChild(child, index)
            return
        }
        addChild(child)
    }

    final override fun <T> insertChild(child: T, index: Int) where T : ViewGroup, T : NestedObserver, T : Viewable, T : Nestable {

        // Example: with baseIndex 1, index 0 puts the child at position 1.
        super.insertChild(child, index + baseIndex)
    }

    final override fun detachRecursively() = super<StemObserver>.detachRecursively()
}
