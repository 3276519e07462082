/*
 * Stores host lists and single hosts under string keys and reads them back by key.
 */
package com.sf.network.http.fallback;

import java.util.List;

/**
 * 降级数据（域名列表、单个域名）的存取
 */
public interface FallbackDao {

    void save(String key, List<String> hosts);

    void save(String key, String host);

    String getHost(String key);

    List<String> getHosts(String key);
}
