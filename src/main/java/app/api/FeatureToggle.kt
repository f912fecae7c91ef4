/*
 * Lets implementers report a default enabled state, which is false unless they override it.
 */
package app.api

interface FeatureToggle {
    fun isDefaultEnabled(): Boolean = false
}
