/*
 * Keeps a list of PushRule objects, seeded from raw data and extended from the stem tree under the
 * "P-ENDP" topic. The rules stay sorted by ascending limit, so findRule returns the matching rule
 * with the lowest limit. The set registers itself as delegate on every rule and on the current
 * endpoint stem. Inserts under that stem add rules, and its removal detaches and clears all of
 * them.
 */
package com.calbeza.gen6.data

class ServiceLocatorRuleSet(rawData: List<RawServiceLocatorRule>): StemListener, RuleDelegate {

    private val rules: MutableList<PushRule> = mutableListOf()
    private var currentStem: Stem? = null
    /**
     * True while the list needs re-sorting; sortRules clears it after sorting.
     */
    private var sortPending: Boolean = true

    init {
        rawData.forEach { rules.add(PushRule(it).also { rule -> rule.addDelegate(this) }) }
        sortPending = true
        sortRules()
        // Each time the topic delivers data, the first visible child stem becomes the endpoint and
        // the rules are reattached.
        AppState.dataProcessor.subscribe(topic = "P-ENDP", handler =  { attachStem(this, it) })
    }

    fun findRule(topic: String): PushRule? {
        var errorString = ""
        rules.forEach {
            if (it.matchesPage(topic)) return it
            errorString += "$it, "
        }

        // A failed lookup is logged, along with every rule tried, only for topics containing these
        // markers.
        if (topic.contains("#AC#B2#") || topic.contains("#AS#B2#")) {
            AppState.logger.error("PG Racing Reporting, url being returned as null", mapOf("Topic: " to topic, "Rules: " to errorString))
        }
        return null
    }

    override fun update(
        stem: Stem,
        updateData: AttributeStore
    ) {

    }

    override fun insert(
        stem: Stem,
        insertStem: Stem
    ) {
        // Attributes that are absent become empty strings.
        val data = RawServiceLocatorRule(
            insertStem.data.getString(AttributeKey.environmentKey()) ?: "",
            insertStem.data.getString(AttributeKey.methodKey()) ?: "",
            insertStem.data.getString(AttributeKey.originKey()) ?: "",
            insertStem.data.getString(AttributeKey.pathKey()) ?: "",
            insertStem.data.getString(AttributeKey.limitKey()) ?: "",
            insertStem.data.getString(AttributeKey.queryKey()) ?: ""
        )
        val rule = PushRule(data)
        rule.addDelegate(this)
        rules += rule
        sortPending = true
        sortRules()
    }

    override fun remove(stem: Stem) {
        currentStem?.removeDelegate(this)
        currentStem = null

        for (i in rules.size - 1 downTo 0) {
            rules[i].removeDelegate(this)
        }

        rules.clear()
    }

    override fun onRuleChanged() {
        invalidateSort()
    }

    override fun onRuleDetached(rule: PushRule) {
        rules.removeAll { it == rule }
    }

    /**
     * Does nothing when a sort is already pending; otherwise it marks the list and sorts it at
     * once.
     */
    private fun invalidateSort() {
        if (sortPending) return
        sortPending = true
        sortRules()
    }

    private fun sortRules() {
        if (sortPending) {
            sortPending = false
            if (rules.size > 1) {
                val comparator = RuleComparator()
                rules.sortWith(comparator)
            }
        }
    }

    class RuleComparator : Comparator<PushRule> {
        override fun compare(left: PushRule, right: PushRule): Int {
            return compareValues(left.limit, right.limit)
        }
    }

    companion object {
        /**
         * Returns early if the stem is unknown or has no children. Otherwise it moves the delegate
         * from the old endpoint to the new one and calls attach on each rule, from last to first.
         */
        private fun attachStem(action: ServiceLocatorRuleSet, topic: String) {
            val stem = AppState.stemRegistry.getStem(topic) ?: return
            if (stem.childCount == 0) return

            val endpoint = stem.visibleChildren[0]

            action.currentStem?.removeDelegate(action)
            endpoint.addDelegate(action)
            action.currentStem = endpoint

            for (i in action.rules.size -1 downTo 0) {
                action.rules[i].attach()
            }
        }
    }
}
