/*
 * Holds one delegate of any type, or null.
 */
package scribe

class ScribeHolder(val delegate: Any?)
