// Replaces the JSON library's serializer: json.JsonHelper under the names JsonCallback calls.
package serializer;

import java.lang.reflect.Type;

import json.JsonHelper;

public class JsonSerializer extends JsonHelper {
    public <T> T fromJson(String json, Type type) {
        return parse(json, type);
    }
}
