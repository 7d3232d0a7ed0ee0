package unnamed;

/** The graph module that provides agreement prompts and the toggle values they depend on. */
public interface PromptModule {
}
