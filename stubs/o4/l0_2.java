package o4;

/** Stand-in for Google Maps' camera-idle relay base. */
public abstract class l0_2 {
    public abstract void zzb();
}
