// Stand-in for AndroidX's ActivityResultCallback.
package b;

public interface b_2 {
    void a(Object result);
}
