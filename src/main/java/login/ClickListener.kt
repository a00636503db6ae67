/*
 * Declares a single no-argument callback for reacting to a click.
 */
package login

interface ClickListener { fun onClick() }
