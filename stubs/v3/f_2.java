// Replaces the obfuscated JSON mapper (Gson-like): j(json, class) is json.JsonHelper.parse.
package v3;

import json.JsonHelper;

public class f_2 extends JsonHelper {
    public <T> T j(String json, Class<T> type) {
        return parse(json, type);
    }
}
