/*
 * Gives MessageBuilder the name CountText inside the ads package.
 */
package ads

typealias CountText = MessageBuilder
