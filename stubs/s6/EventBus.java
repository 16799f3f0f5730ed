// Replaces an obfuscated copy of greenrobot's EventBus: the same bus as s6.c_2 (f, v, A).
package s6;

public class EventBus extends c_2 {
}
