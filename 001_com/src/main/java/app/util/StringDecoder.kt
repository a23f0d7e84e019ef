/*
 * Gives strings.StringDecoder the name StringDecoder inside the app.util package.
 */
package app.util

typealias StringDecoder = strings.StringDecoder
