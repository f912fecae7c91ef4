package app.card

open class CardData {
    /**
     * Readable anywhere but assignable only inside CardData itself, not from subclasses.
     */
    var content: String? = null
        private set

    /**
     * The provider's id of the card; like content, assignable only inside CardData.
     */
    var cardId: String? = null
        private set
}
