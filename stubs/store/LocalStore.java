// Replaces the key-value store library under this name: the same store as config.ConfigHelper.
package store;

public class LocalStore extends config.ConfigHelper {
}
