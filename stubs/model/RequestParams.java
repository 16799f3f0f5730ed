// Replaces the HTTP library's request parameters (OkGo-like HttpParams): the form or query values.
package model;

import java.util.LinkedHashMap;

public class RequestParams extends LinkedHashMap<String, String> {
    public void put(String key, String value, boolean... replace) {
        put(key, value);
    }
}
