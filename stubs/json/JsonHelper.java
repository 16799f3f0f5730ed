// Replaces the JSON library's mapper (a Gson wrapper): beans to and from JSON by field name, or by a
// field's @JsonKey name.
package json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonHelper {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(java.lang.reflect.Field field) {
            JsonKey key = field.getAnnotation(JsonKey.class);
            return key == null ? field.getName() : key.value();
        }
    }).create();

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public String toJson(Object value) {
        return GSON.toJson(value);
    }
}
