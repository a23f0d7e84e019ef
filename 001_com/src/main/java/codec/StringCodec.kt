/*
 * Gives strings.StringDecoder the name StringCodec inside the codec package.
 */
package codec

typealias StringCodec = strings.StringDecoder
