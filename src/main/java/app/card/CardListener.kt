/*
 * Callbacks for when a card is shown, clicked or hidden.
 */
package app.card

interface CardListener {
    fun onShown()
    fun onClicked()
    fun onHidden()
}
