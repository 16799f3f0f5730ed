// Replaces an obfuscated permission library's result callback (XXPermissions-like): a = granted
// (all of them or not), b = denied (never to be asked again or not).
package c4;

import java.util.List;

public interface e_2 {
    void a(List<String> granted, boolean all);

    void b(List<String> denied, boolean never);
}
