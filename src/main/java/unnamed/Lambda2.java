package unnamed;

/** A two-argument callback whose result callers ignore. */
public interface Lambda2 extends kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
}
