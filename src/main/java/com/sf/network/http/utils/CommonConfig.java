/*
 * Cache settings: a runtime switch, off by default, and a fixed response-cache flag.
 */
package com.sf.network.http.utils;

public class CommonConfig {
	
	// 缓存
	public static class CacheConfig {
	    // 开关设置
		public static boolean enable = false;
		// 响应缓存
		public final static boolean USE_RESPONSE_CACHE = true;
	}
}
