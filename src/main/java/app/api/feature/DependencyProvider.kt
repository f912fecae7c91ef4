package app.api.feature

import app.api.list.ListSourceDependencies

/**
 * A module's dependency centre; it serves as the list sources' dependencies.
 */
interface DependencyProvider : ListSourceDependencies
