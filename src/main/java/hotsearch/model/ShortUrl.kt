/*
 * Concrete UrlBase subclass with only the inherited url field.
 */
package hotsearch.model

class ShortUrl : UrlBase()
