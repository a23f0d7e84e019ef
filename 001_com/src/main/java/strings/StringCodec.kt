/*
 * Gives strings.StringDecoder a second name within the same package.
 */
package strings

typealias StringCodec = StringDecoder
