/*
 * Fluent query contract: page, param, clazz, igore and alias return the query for chaining, while
 * list, findOne, asInt, rows, pages and raw return values.
 */
package io.selvolio.uas.jdbc.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IQuery {
    IQuery page(int pageNo, int pageSize);

    IQuery param(Object... params);

    IQuery clazz(Class<?> t);

    IQuery igore(String... fields);

    List list();

    <T> T findOne();

    int asInt();

    int rows();

    int pages();

    IQuery alias(Map aliases);

    Collection raw();
}
