package unnamed;

/** A triple of values (u first, v second, w third). */
public class j54<A, B, C> {
    public final A u;
    public final B v;
    public final C w;

    public j54(A u, B v, C w) {
        this.u = u;
        this.v = v;
        this.w = w;
    }
}
