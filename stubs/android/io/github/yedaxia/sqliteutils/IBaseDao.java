/*
 * Replacement for yedaxia sqliteutils (io.github.yedaxia.sqliteutils): the DAO of one entity class.
 */
package io.github.yedaxia.sqliteutils;

import java.util.List;

public interface IBaseDao<T> {

    void insert(T entity);

    /** Every row, in the order inserted. */
    List<T> queryAll();

    void deleteAll();
}
