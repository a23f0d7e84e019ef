/*
 * Gives MessageBuilder the name LogPrefix inside the ads package.
 */
package ads

typealias LogPrefix = MessageBuilder
