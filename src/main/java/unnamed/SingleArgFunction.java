package unnamed;

import kotlin.jvm.functions.Function1;

/** A callback of one argument, usable where Kotlin code expects a function. */
public abstract class SingleArgFunction implements Function1<Object, Object> {
}
