/*
 * Gives strings.StringDecoder two names here, StringCipher and StringDecoder, inside app.strings.
 */
package app.strings

typealias StringCipher = strings.StringDecoder
typealias StringDecoder = strings.StringDecoder
