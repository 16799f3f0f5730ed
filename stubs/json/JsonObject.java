// Replaces the JSON library's object node: getString reads a member as text.
package json;

public class JsonObject {
    private final com.google.gson.JsonObject object;

    JsonObject(com.google.gson.JsonObject object) {
        this.object = object;
    }

    public String getString(String key) {
        return object.get(key).getAsString();
    }
}
