// Replaces the HTTP library's cache policy (OkGo-like CacheMode): the one mode the callers use.
package cache;

public enum CacheMode {
    FIRST_CACHE_THEN_REQUEST
}
