package t2;

/**
 * Stand-in for AdMob's AdListener (an ad service that is not rebuilt): f on a failed load, o on a
 * loaded ad.
 */
public abstract class d_2 {
    public void f(m_2 error) {
    }

    public void o() {
    }
}
