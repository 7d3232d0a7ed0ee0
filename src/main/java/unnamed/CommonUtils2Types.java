/*
 * Declares small package-private types: JVM type descriptors with one shared instance per
 * primitive, a flag source over a shared default list, a receiver holder, a thread subclass with a
 * fixed name, and string splitting by index ranges. StringHelpers.split asks delimiterRanges for
 * the ranges between delimiters, then cuts each range out with substring. PrimitiveKind pairs each
 * primitive with its one-letter descriptor code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Types needed by the library code merged into CommonUtils2 (JVM type descriptors, the loader
// thread, string splitting); declared with only what that code uses.

/** A JVM type: an object type, a primitive or an array. */
abstract class TypeDescriptor {
    static final class ObjectDescriptor extends TypeDescriptor {
        final String internalName;

        ObjectDescriptor(String internalName) {
            this.internalName = internalName;
        }
    }

    static final class PrimitiveDescriptor extends TypeDescriptor {
        final PrimitiveKind primitiveType;

        PrimitiveDescriptor(PrimitiveKind primitiveType) {
            this.primitiveType = primitiveType;
        }
    }

    /**
     * An array type wraps its element type, so int[][] is an ArrayDescriptor around an
     * ArrayDescriptor around INT.
     */
    static final class ArrayDescriptor extends TypeDescriptor {
        final TypeDescriptor elementType;

        ArrayDescriptor(TypeDescriptor elementType) {
            this.elementType = elementType;
        }
    }

    /**
     * One instance per primitive kind is created when the class loads and is shared by every user.
     */
    static final PrimitiveDescriptor BOOLEAN = new PrimitiveDescriptor(PrimitiveKind.BOOLEAN);
    static final PrimitiveDescriptor CHAR = new PrimitiveDescriptor(PrimitiveKind.CHAR);
    static final PrimitiveDescriptor BYTE = new PrimitiveDescriptor(PrimitiveKind.BYTE);
    static final PrimitiveDescriptor SHORT = new PrimitiveDescriptor(PrimitiveKind.SHORT);
    static final PrimitiveDescriptor INT = new PrimitiveDescriptor(PrimitiveKind.INT);
    static final PrimitiveDescriptor FLOAT = new PrimitiveDescriptor(PrimitiveKind.FLOAT);
    static final PrimitiveDescriptor LONG = new PrimitiveDescriptor(PrimitiveKind.LONG);
    static final PrimitiveDescriptor DOUBLE = new PrimitiveDescriptor(PrimitiveKind.DOUBLE);
}

/** The JVM primitive types in descriptor order, each with its one-letter descriptor. */
enum PrimitiveKind {
    /**
     * LONG uses J because the JVM descriptor format reserves L to start an object type.
     */
    BOOLEAN("Z"), CHAR("C"), BYTE("B"), SHORT("S"), INT("I"), FLOAT("F"), LONG("J"), DOUBLE("D");

    private final String descriptor;

    PrimitiveKind(String descriptor) {
        this.descriptor = descriptor;
    }

    String descriptor() {
        return descriptor;
    }
}

/** Thrown where a "when" over a closed set of cases met a case it does not know. */
final class UnmatchedBranchException extends RuntimeException {
}

/** A value that can be read as a short. */
interface ShortSource {
    short shortValue();
}

/** The default feature flag values. */
final class FlagDefaults {
    /**
     * A mutable list shared by every caller, empty until something adds to it.
     */
    static final List<Object> values = new ArrayList<>();
}

/** Gives the current feature flag set. */
interface FlagSource {
    FlagValue get();

    /**
     * Each get() builds a new FlagValue that wraps the same FlagDefaults.values list, not a copy,
     * so later changes to that list show through every flag value.
     */
    FlagSource INSTANCE = () -> new FlagValue(FlagDefaults.values);

    /** One flag set. */
    final class FlagValue {
        private final Object value;

        FlagValue(Object value) {
            this.value = value;
        }

        Object value() {
            return value;
        }
    }
}

/** Something that receives broadcasts through a {@link ReceiverWrapper}. */
interface ReceiverTarget {
}

/** Holds a receiver target. */
final class ReceiverWrapper {
    final ReceiverTarget target;

    ReceiverWrapper(ReceiverTarget target) {
        this.target = target;
    }
}

/** The background thread that owns the dynamic-module class loader. */
final class DynamiteLoaderThread extends Thread {
    /**
     * The thread joins the given group under a fixed name. It has no Runnable, so start() alone
     * would run an empty run().
     */
    DynamiteLoaderThread(ThreadGroup group) {
        super(group, "GmsDynamite");
    }
}

/** A range of character positions, end exclusive. */
final class IndexRange {
    final int start;
    final int end;

    IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}

/** The ranges between delimiters of a string. */
final class RangeSequence {
    final List<IndexRange> ranges;

    RangeSequence(List<IndexRange> ranges) {
        this.ranges = ranges;
    }
}

/** Iterates a range sequence. */
final class SequenceIterable implements Iterable<IndexRange> {
    private final RangeSequence ranges;

    SequenceIterable(RangeSequence ranges) {
        this.ranges = ranges;
    }

    @Override
    public Iterator<IndexRange> iterator() {
        // Each call returns a new iterator over the same list, so the ranges can be walked more
        // than once.
        return ranges.ranges.iterator();
    }
}

/** String splitting by delimiters. */
final class StringHelpers {
    /**
     * limit caps the number of parts, and 0 or less means no cap. For example, split(2, "a,b,c",
     * ",", false) gives "a" and "b,c".
     */
    static List<String> split(int limit, String text, String delimiter, boolean ignoreCase) {
        List<String> parts = new ArrayList<>();
        for (IndexRange range : delimiterRanges(text, new String[]{delimiter}, ignoreCase, limit).ranges) {
            parts.add(substring(text, range));
        }
        return parts;
    }

    /**
     * Empty text gives -1.
     */
    static int lastIndex(String text) {
        return text.length() - 1;
    }

    static RangeSequence delimiterRanges(String text, String[] delimiters, boolean ignoreCase, int limit) {
        List<IndexRange> ranges = new ArrayList<>();
        int start = 0;
        // The loop stops one range short of the limit because the range added after it always
        // takes the rest of the text.
        while (limit <= 0 || ranges.size() < limit - 1) {
            int found = -1;
            int length = 0;
            for (String delimiter : delimiters) {
                // With ignoreCase, the text and the delimiter are both lowercased before each
                // search, and every search starts from the end of the previous match.
                int at = ignoreCase ? text.toLowerCase().indexOf(delimiter.toLowerCase(), start) : text.indexOf(delimiter, start);
                // Among several delimiters the earliest match wins. On a tie at the same index the
                // delimiter listed first is kept, because the comparison is strict.
                if (at >= 0 && (found < 0 || at < found)) {
                    found = at;
                    length = delimiter.length();
                }
            }
            // The split ends when there is no further match or the delimiter is empty. An empty
            // delimiter therefore yields the whole text as one part instead of looping at the same
            // index.
            if (found < 0 || length == 0) {
                break;
            }
            ranges.add(new IndexRange(start, found));
            start = found + length;
        }
        // The last range always runs to the end of the text. So "" gives [""], "a," gives "a" and
        // "", and text with no delimiter gives itself as one part.
        ranges.add(new IndexRange(start, text.length()));
        return new RangeSequence(ranges);
    }

    static String substring(String text, IndexRange range) {
        return text.substring(range.start, range.end);
    }
}

/** Collection size helpers. */
final class CollectionHelpers {
    /**
     * An iterable that is not a Collection gives defaultSize without being walked.
     */
    static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        return items instanceof java.util.Collection ? ((java.util.Collection<?>) items).size() : defaultSize;
    }
}

/** Character comparison. */
final class CharHelpers {
    static boolean charEquals(char a, char b, boolean ignoreCase) {
        // Exact equality is tried first. Case folding through Character.toLowerCase applies only
        // when ignoreCase is true, so 'A' and 'a' match only then.
        return a == b || ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b);
    }
}

/** Builder helpers. */
final class BuilderHelpers {
    /**
     * Appends in place, so the builder keeps the added text and the end character after the call.
     */
    static String appendAndBuild(StringBuilder builder, String text, char end) {
        return builder.append(text).append(end).toString();
    }
}

/** One entry of a key/value table. */
final class Entry {
}
