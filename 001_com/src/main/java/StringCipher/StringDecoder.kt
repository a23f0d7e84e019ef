/*
 * Lets code in this package call strings.StringDecoder as StringDecoder.
 */
package StringCipher

typealias StringDecoder = strings.StringDecoder
