package unnamed;

/** A two-argument callback (such as a dialog button: dialog and button index) whose result callers ignore. */
public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
}
