package app.tasks

import components.ComponentKey

/** The container a component is built from; the caller hands it in. */
interface ComponentContext {
    fun get(key: ComponentKey): Any?
}
