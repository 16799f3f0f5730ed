// Replaces the obfuscated request base: request.Request under its short name, taking f4.b_2 as cache mode.
package r4;

import cache.CacheMode;
import request.Request;

public abstract class e_2<T, R extends e_2> extends Request<T, R> {
    protected e_2(String url, String method) {
        super(url, method);
    }

    public R cacheMode(f4.b_2 cacheMode) {
        return cacheMode(CacheMode.valueOf(cacheMode.name()));
    }
}
