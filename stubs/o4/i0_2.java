package o4;

/** Stand-in for Google Maps' info-window relay base: q gives the contents view, D0 the whole window, each wrapped. */
public abstract class i0_2 {
    public abstract c4.b_2 q(k4.d_2 marker);

    public abstract c4.b_2 D0(k4.d_2 marker);
}
