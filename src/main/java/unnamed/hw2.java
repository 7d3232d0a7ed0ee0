package unnamed;

/** A pair of values (u first, v second). */
public class hw2<A, B> {
    public final A u;
    public final B v;

    public hw2(A u, B v) {
        this.u = u;
        this.v = v;
    }
}
