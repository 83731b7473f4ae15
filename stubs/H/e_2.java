// Stand-in for AndroidX splashscreen's SplashScreen.KeepOnScreenCondition.
package H;

public interface e_2 {
    boolean b();
}
