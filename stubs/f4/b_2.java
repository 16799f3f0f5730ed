// Replaces the obfuscated cache policy enum: cache.CacheMode under its short name.
package f4;

public enum b_2 {
    FIRST_CACHE_THEN_REQUEST
}
