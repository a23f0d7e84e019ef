/*
 * Gives strings.StringDecoder its own name inside the app.billing package.
 */
package app.billing

typealias StringDecoder = strings.StringDecoder
