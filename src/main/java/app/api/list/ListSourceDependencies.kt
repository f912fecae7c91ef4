package app.api.list

/**
 * What a list source depends on; Koin hands it out under this type.
 */
interface ListSourceDependencies
