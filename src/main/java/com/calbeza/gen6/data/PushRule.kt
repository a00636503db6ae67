/*
 * Holds one push rule built from a raw rule record: its topic, endpoint, numeric limit, optional
 * tag, key/value conditions and customer types. attach links the rule to the stem found for its
 * topic. After that, the stem's update calls overwrite whichever fields arrive, and remove unlinks
 * the rule. Listeners added with addDelegate hear of limit changes and of detachment. matchesPage
 * checks a '#'-delimited page string against the tag and conditions.
 */
package com.calbeza.gen6.data

public class PushRule(rawData: RawServiceLocatorRule): StemListener, delegation.DelegateHolder<RuleDelegate> {
    private var stem: Stem? = null
    private val delegates: delegation.DelegateList<RuleDelegate> = delegation.DelegateList<RuleDelegate>()
    private var endpoint: String
    internal var limit: Int
    private var tag: String? = null
    private var conditions: Map<String, String> = emptyMap()
    private val topic: String
    private var customerTypes: MutableList<String>? = null

    init {
        topic = rawData.p
        endpoint = rawData.e
        // A limit that is not an integer becomes 0.
        limit = rawData.o.toIntOrNull() ?: 0

        if(rawData.t != null)
            tag = rawData.t
        conditions = parseKeyValues(rawData.m)
        // Empty entries in the comma-separated list are skipped, so "a,,b" gives [a, b]; without q
        // the list stays null.
        rawData.q?.let {
            customerTypes = mutableListOf<String>()
            for (p in it.split(","))
                if (p.length > 0)
                    customerTypes!!.add(p)
        }
    }

    /**
     * Splits on "~" into "key:value" pairs. A piece with no colon or with several colons is
     * dropped, and a repeated key keeps its last value, e.g. "a:1~b:2~c" gives {a=1, b=2}.
     */
    private fun parseKeyValues(raw: String): MutableMap<String, String> {
        val delimitedData = mutableMapOf<String, String>()
        for(s in raw.split("~")) {
            val kv = s.split(":")
            if(kv.size == 2)
                delimitedData.put(kv.get(0), kv.get(1))
        }
        return delimitedData
    }

    fun getEndpoint(): String {
        return endpoint
    }
    fun getLimit(): Int {
        return limit
    }
    fun getTag(): String? {
        return tag
    }
    fun getConditions(): Map<String, String> {
        return conditions
    }
    fun getCustomerTypeMap(): Map<String, String> {
        val out = mutableMapOf<String, String>()

        // Empty string when the user type is unknown.
        val container = AppState.metrics.userType?.value?.toString() ?: ""

        val l = customerTypes

        if(l != null) {
            for (type in l) {
                // Only the CUSTOMERTYPE parameter is recognised; any other listed type adds
                // nothing to the map.
                when (type) {
                    CustomerType.CUSTOMERTYPE.parameter -> {
                        out.put(type, container)
                    }
                }
            }
        }
        return out
    }

    override fun update(item: Stem, updateData: AttributeStore) {
        updateData.getString(AttributeKey.endpointKey())?.let {
            endpoint = it
        }
        updateData.getString(AttributeKey.tagKey())?.let {
            tag = it
        }
        updateData.getString(AttributeKey.conditionsKey())?.let {
            conditions = parseKeyValues(it)
        }
        // Only a limit change notifies delegates. Indices are walked downward and the list is
        // re-read at each step, so a delegate that removes itself mid-loop does not cause one
        // still to be visited to be skipped.
        updateData.getString(AttributeKey.limitKey())?.let {
            limit = it.toIntOrNull() ?: 0
            for(del in delegates.getDelegates().size - 1 downTo 0)
                delegates.getDelegates()[del].onRuleChanged()
        }
        updateData.getString(AttributeKey.customerTypesKey())?.let {
            customerTypes = mutableListOf<String>()
            for (p in it.split(","))
                if (p.length > 0)
                    customerTypes!!.add(p)
        }
    }

    override fun insert(item: Stem, insertStem: Stem) {

    }

    override fun remove(stem: Stem) {
        this.stem?.removeDelegate(this)
        this.stem = null
        // Delegates are told only after the stem link is cleared, in the same reverse order.
        for(del in delegates.getDelegates().size - 1 downTo 0)
            delegates.getDelegates().get(del).onRuleDetached(this)
    }

    override fun addDelegate(delegate: RuleDelegate) {
        delegates.addDelegate(delegate)
    }

    override fun removeDelegate(delegate: RuleDelegate) {
        delegates.removeDelegate(delegate)
    }

    fun attach() {
        AppState.stemRegistry.getStem(topic)?.apply {
            stem = this
            addDelegate(this@PushRule)
        }
    }

    // A page matches when it carries the tag and, for every condition key, one of the key's values.
    fun matchesPage(pageData: String): Boolean {
        // With no tag, every page matches, whatever the conditions.
        tag?.let { t ->
            var p: String = pageData
            // The appended "#" lets the last segment match, but the first segment has no leading
            // "#" and so never matches. For example, page "home#sport#langen" with tag "sport" and
            // conditions {lang=en} matches, because key and value are joined with no separator.
            if (!p.endsWith("#"))
                p += "#"
            if (p.contains("#" + t + "#")) {
                for (k in conditions.keys) {
                    val v = conditions[k]
                    if (v != null) {
                        if (!v.contains(",")) {
                            if (!p.contains("#" + k + v + "#"))
                                return false
                        } else {
                            if (!v.split(",").any { c -> p.contains("#$k$c#") })
                                return false
                        }
                    }
                }
            } else
                return false

            return true
        } ?: return true
    }

    override fun toString(): String {
        return "Push topic: " + topic + " and endpoint: " + endpoint
    }

    override fun getDelegates(): ArrayList<RuleDelegate> {
        return delegates.getDelegates()
    }
}
