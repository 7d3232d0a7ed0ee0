/*
 * Checks passwordStrength against inputs that each differ from the passing one in a single trait:
 * three characters, 37 characters, a space, no upper case, no lower case, no digit. Only the
 * eight-character mixed input returns 1.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;

import com.torvodor.app.network.AccountRepository;

import org.junit.Test;

/** The local password check: only the first failed rule is reported. */
public class PasswordRulesTest {
    private final AccountRepository repository = new AccountRepository();

    @Test
    public void rulesInOrder() {
        assertEquals(2, repository.passwordStrength("Ab1"));
        assertEquals(3, repository.passwordStrength("Abcdefgh1Abcdefgh1Abcdefgh1Abcdefgh1X"));
        assertEquals(4, repository.passwordStrength("Abc defg1"));
        assertEquals(5, repository.passwordStrength("abcdefg1"));
        assertEquals(6, repository.passwordStrength("ABCDEFG1"));
        assertEquals(7, repository.passwordStrength("Abcdefgh"));
        assertEquals(1, repository.passwordStrength("Abcdefg1"));
    }
}
