package unnamed;

/** A one-argument callback whose result callers ignore. */
public interface Callback1 extends kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
}
