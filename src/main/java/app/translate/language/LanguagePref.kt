/*
 * Stores the origin and target language codes that LanguageModel reads and saves.
 */
package app.translate.language

interface LanguagePref {
    var originLanguage: String
    var targetLanguage: String
}
