/*
 * Declares an empty class with no state or behaviour.
 */
package app.common

class IdleTask
