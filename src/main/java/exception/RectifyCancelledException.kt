/*
 * A message-less exception; callers tell this case apart by its type alone.
 */
package exception

class RectifyCancelledException : Exception()
