/*
 * Makes strings.StringDecoder usable under the decoder package name.
 */
package decoder

typealias StringDecoder = strings.StringDecoder
