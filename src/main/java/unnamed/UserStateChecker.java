/*
 * Decides from the stored token alone whether an account is signed in, rejecting null, blank text
 * and the two marker strings.
 */
package unnamed;

/** Whether a stored user token means a signed-in account. */
public final class UserStateChecker {
    private UserStateChecker() {
    }

    /** A token counts when it has text and is neither the accountless marker nor the corrupted marker. */
    public static boolean isLoggedIn(String token) {
        return token != null && !token.trim().isEmpty() && !"accountless".equals(token)
                && !"KEY_USER_TOKEN_CORRUPTED".equals(token);
    }
}
