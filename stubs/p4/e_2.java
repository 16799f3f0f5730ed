// Replaces the obfuscated transfer progress: the fraction done (model.Progress adds the sizes).
package p4;

public class e_2 {
    public float fraction;
}
