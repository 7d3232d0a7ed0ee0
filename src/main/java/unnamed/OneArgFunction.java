package unnamed;

/** A one-argument function with a result. */
public interface OneArgFunction extends kotlin.jvm.functions.Function1<Object, Object> {
}
