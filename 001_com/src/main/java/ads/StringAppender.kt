/*
 * Gives MessageBuilder the name StringAppender inside the ads package.
 */
package ads

typealias StringAppender = MessageBuilder
