// Stands in for the matcher library's Description (text a matcher writes about itself).
package v6;

public interface g_2 {
    void d(String text);
}
