package t2;

/**
 * Stand-in for AdMob's FullScreenContentCallback (an ad service that is not rebuilt): b when the
 * ad is dismissed, c when it fails to show, e when it is shown.
 */
public class l_2 {
    public void b() {
    }

    public void c(b_2 error) {
    }

    public void e() {
    }
}
