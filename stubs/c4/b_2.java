package c4;

/** Stand-in for Google Play services' wrapped-object type: an object handed across the maps delegates. */
public interface b_2 {
}
