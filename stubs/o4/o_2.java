package o4;

/** Stand-in for Google Maps' camera-move relay base. */
public abstract class o_2 {
    public abstract void zzb();
}
