/*
 * Helper types that hold no behavior of their own, apart from two checks: one on a curve point and
 * one on a hash selector. Both checks report bad input by throwing IllegalArgumentException. The
 * glucose limits are read from the feature toggles only once.
 */
package unnamed;

import java.math.BigInteger;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Collections;
import java.util.List;

import com.torvodor.app.core.App;

// Types needed by the code merged into ValueUtils (signature-parameter checks of a crypto
// library, list/state sentinels, a settings-item loader); declared with only what that code uses.

/** Turns one value into another. */
interface Transformer {
}

/** Loads a list of items. */
interface ItemsLoader {
    Object loadItems();
}

/** A named sentinel value. */
final class Symbol {
    final String name;

    Symbol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

/** The empty list. */
final class EmptyList {
    /**
     * Collections.emptyList is immutable and shared, so adding to it throws
     * UnsupportedOperationException.
     */
    static final List<Object> INSTANCE = Collections.emptyList();

    private EmptyList() {
    }
}

/** The sensor's reportable glucose range (mg/dL), from the country configuration. */
final class GlucoseLimits {
    /**
     * Static finals are read once, when the class is first used, so later toggle changes are not
     * seen here.
     */
    static final double LOW = App.featureToggles.getDouble(53);
    static final double HIGH = App.featureToggles.getDouble(54);

    private GlucoseLimits() {
    }
}

/** Hash functions by position. */
enum HashType { UNKNOWN_HASH, SHA1, SHA384, SHA256, SHA512, SHA224 }

/** Elliptic curves by position. */
enum EllipticCurveType { UNKNOWN_CURVE, NIST_P256, NIST_P384, NIST_P521 }

/** ECDSA signature encodings by position. */
enum EcdsaSignatureEncoding { UNKNOWN_ENCODING, IEEE_P1363, DER }

/** ECDSA signing parameters. */
interface EcdsaParams {
    EcdsaSignatureEncoding getEncoding();

    HashType getHashType();

    EllipticCurveType getCurve();
}

/** RSA-PSS signing parameters. */
interface RsaSsaPssParams {
    HashType getSigHash();

    HashType getMgf1Hash();

    int getSaltLength();
}

/** Checks that a public point lies on its curve. */
final class EcPointValidator {
    private EcPointValidator() {
    }

    static void checkPointOnCurve(ECPoint point, EllipticCurve curve) {
        // The cast assumes a prime field; a curve over a binary field fails here with
        // ClassCastException.
        BigInteger p = ((java.security.spec.ECFieldFp) curve.getField()).getP();
        BigInteger x = point.getAffineX();
        BigInteger y = point.getAffineY();
        // Each coordinate must be present and lie in 0 to p−1 before the curve equation is tried;
        // the point at infinity has null affine coordinates and is rejected.
        if (x == null || y == null || x.signum() < 0 || x.compareTo(p) >= 0 || y.signum() < 0 || y.compareTo(p) >= 0) {
            throw new IllegalArgumentException("point is out of range");
        }
        BigInteger left = y.multiply(y).mod(p);
        // Horner form of x³ + ax + b mod p. With p = 7, a = 0, b = 1 and the point (0, 1), right =
        // ((0·0 + 0)·0 + 1) mod 7 = 1 and left = 1 mod 7 = 1, so it passes. The point (0, 2) gives
        // left 4 and fails.
        BigInteger right = x.multiply(x).add(curve.getA()).multiply(x).add(curve.getB()).mod(p);
        if (!left.equals(right)) {
            throw new IllegalArgumentException("point is not on curve");
        }
    }
}

/** Checks a hash selector. */
final class HashValidator {
    private HashValidator() {
    }

    static void validate(int hash) {
        // Accepts only 1 through 5; 0, negatives and 6 upward throw. These are the positions of
        // the five named entries of HashType.
        if (hash < 1 || hash > 5) {
            throw new IllegalArgumentException("unsupported hash " + hash);
        }
    }
}

/** An item with an on/off state. */
interface StatusEntry {
    boolean isEnabled();
}

/** Gives the registered item source. */
interface ProviderRegistry {
    Source get();

    /**
     * The source is a method reference, so every getItems call returns Collections.emptyList.
     */
    ProviderRegistry INSTANCE = () -> Collections::emptyList;

    /** A source of items. */
    interface Source {
        List<Object> getItems();
    }
}
