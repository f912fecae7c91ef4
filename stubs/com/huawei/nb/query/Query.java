// Stand-in for the vendor on-device data store query: selects all rows of one entity class.
package com.huawei.nb.query;

public final class Query {
    private final Class<?> entityClass;

    private Query(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public static Query select(Class<?> entityClass) {
        return new Query(entityClass);
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
