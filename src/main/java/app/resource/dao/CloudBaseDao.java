package app.resource.dao;

/**
 * Base class of the cloud DAOs.
 */
abstract class CloudBaseDao {
}
