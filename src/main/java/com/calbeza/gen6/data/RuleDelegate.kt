/*
 * Callbacks a PushRule sends on limit change or detachment.
 */
package com.calbeza.gen6.data

public interface RuleDelegate {
    public fun onRuleChanged()
    public fun onRuleDetached(rule: PushRule)
}
