/*
 * Gives strings.StringDecoder the name TextResolver inside this package.
 */
package StringDecoder

typealias TextResolver = strings.StringDecoder
