/*
 * Gives strings.StringDecoder the name StringCodec inside the app.codec package.
 */
package app.codec

typealias StringCodec = strings.StringDecoder
