/*
 * Declares a single check that reports whether a feature is currently enabled.
 */
package app.api

interface FeatureFlag {
    fun isEnabled(): Boolean
}
