package com.calbeza.gen6.util

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.UserType

class PromotionalExclusions {

    companion object {

        private const val NEW_USER_FLAG = 1 shl 2

        /**
         * Deletes the children excluded by their filter data. Returns true if any children remain, otherwise false.
         */
        fun pruneExcludedStems(stem: Stem): Boolean {
            // A missing or empty filter data keeps the child.
            stem.visibleChildren.forEach { child ->
                val filterData = child.data.getString(AttributeKey.FILTER_DATA)?.takeIf { it.isNotEmpty() }

                if (filterData == null)
                    return@forEach

                if (isExcludedByFilter(filterData)) {
                    child.delete()
                }
            }

            // a stem left without children has its parent deleted
            val parent = stem.parent
            // A parent that is the root topic is never deleted. Its deletion is dispatched rather
            // than done within this call.
            if (parent != null && parent.topic != AttributeKey.ROOT_TOPIC && stem.visibleChildren.size == 0) {
                AppState.getDispatcher().post { parent.delete() }
            }

            return stem.visibleChildren.size > 0
        }

        fun isExcludedByFilter(filterData: String): Boolean {
            // filterData is a number whose bits mark the exclusions
            val result: Int = try {
                // NEW_USER_FLAG is 4. For example, "6" sets bits 2 and 4, so a NEW user is
                // excluded. Any bit shared with promotionFilter also excludes.
                filterData.toInt()
            } catch (e: NumberFormatException) {
                AppState.getLogger().error("Unable to convert filterData to Int, promotional exclusions will not be working", "filterData: $filterData")
                // Unparseable filter data excludes nothing.
                return false
            }

            if (AppState.metrics.userType == UserType.NEW && (result and NEW_USER_FLAG) > 0) {
                return true
            }
            if ((result and AppState.metrics.promotionFilter) > 0) {
                return true
            }
            return false
        }
    }
}
