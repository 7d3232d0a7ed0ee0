package unnamed;

/** A one-argument callback whose result callers ignore. */
public interface Invokable extends kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
}
