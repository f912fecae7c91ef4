/*
 * Carries no message or cause; the type itself marks an unsupported case.
 */
package exception

class RectifyUnsupportedException : Exception()
