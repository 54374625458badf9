package a3;

/**
 * Stand-in for AdMob's signal generator (an ad service that is not rebuilt): a() gives the signal
 * string that goes with a request.
 */
public interface y3_2 {
    String a();
}
