/*
 * Concrete UrlBase holding only the inherited Gson-mapped url.
 */
package hotsearch.model

class DirectUrl : UrlBase()
