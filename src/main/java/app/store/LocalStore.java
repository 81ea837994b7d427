/*
 * Key-value store contract: clearing, removal, single or set values, replacement and existence
 * checks.
 */
package app.store;

import java.util.Set;

/**
 * 本地数据存储接口
 */
public interface LocalStore {
    void clear();

    void remove(String key);

    void put(String key,  String value);
    void putAll(String key, Set<String> value);

    void replace(String key, String value);

    boolean exists(String key);

}
