// Replaces the JSON library's tree parser: parse gives a json.JsonObject (Gson's parser underneath).
package json;

import com.google.gson.JsonParser;

public class Json {
    public static JsonObject parse(String json) {
        return new JsonObject(JsonParser.parseString(json).getAsJsonObject());
    }
}
