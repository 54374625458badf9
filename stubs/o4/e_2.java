package o4;

/** Stand-in for Google Maps' overlay delegate type (opaque). */
public interface e_2 {
}
