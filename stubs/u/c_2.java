// Stands for the outside adapter library's item-type interface (its obfuscated name); entity.MultiItem is the same type.
package u;

public interface c_2 {
    int getItemType();
}
