package unnamed;

/** The same logging facade as {@link Logger2}, under the name some callers use. */
public class Logger extends Logger2 {
}
