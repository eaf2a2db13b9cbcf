package components

import app.tasks.ComponentContext

/** Builds a component from what the container holds. */
interface ComponentFactory {
    fun create(container: ComponentContext): Any
}

/** Names one value a component container holds. */
class ComponentKey
