/*
 * Carries no message or cause; the type itself marks a timeout.
 */
package exception

class RectifyTimeoutException : Exception()
