package app.card

open class CardData {
    /**
     * Readable anywhere but assignable only inside CardData itself, not from subclasses.
     */
    var content: String? = null
        private set
}
