package f3;

import t2.m_2;

/**
 * Stand-in for AdMob's InterstitialAdLoadCallback (an ad service that is not rebuilt): a on a
 * failed load, b with the loaded ad.
 */
public abstract class b_2 {
    public void a(m_2 error) {
    }

    public void b(a_2 ad) {
    }
}
