package e3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for AdMob's shared background executor (an ad service that is not rebuilt): one daemon
 * thread that runs the tasks in the order they are given.
 */
public class c_2 {
    public static final Executor b = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ads");
        thread.setDaemon(true);
        return thread;
    });
}
