/*
 * Declares callback interfaces, a supertype search state, a join helper and two enums whose
 * entries are meant by position. Only ProviderHolder, AssetPackLogger, Marker,
 * SupertypeSearchState and CollectionFormatting carry code. The search state holds nothing until
 * initialize() creates its queue and set. After that, clear() empties both for reuse without
 * making new ones.
 */
package unnamed

// Types needed by the library code merged into AppSettingsManager (a Kotlin type-checker
// supertype search, a JSON color parser, asset-pack and analytics-registrar callbacks); declared
// with only what that code uses.

/** Gives one instance. */
interface InstanceProvider {
    fun get(): Any
}

/** Told when an operation fails. */
interface FailureListener {
    fun onFailure(e: Exception)
}

/** Parses one value from a JSON token stream. */
interface JsonValueParser {
    fun parse(reader: JsonTokenReader, scale: Float): Any
}

/** Builds a component from the registry. */
interface ComponentCreator {
    fun create(container: ComponentLookup): Any
}

/** A registry of components. */
interface ComponentLookup

/** A JSON token stream (token kinds: 1 array start, 7 number). */
interface JsonTokenReader {
    /**
     * Returns one of the token kind numbers listed above, so a caller checks for 1 before
     * beginArray and for 7 before nextDouble.
     */
    fun peekToken(): Int
    fun beginArray()
    fun endArray()
    fun nextDouble(): Double
}

/** Something holding a value. */
interface ValueSource {
    fun value(): Any
}

/** Holds the shared value provider. */
class ProviderHolder(@JvmField val provider: Provider2<*>) {
    companion object {
        /**
         * The shared instance's provider lambda returns null, so every value taken through it is
         * null.
         */
        @JvmField
        val INSTANCE = ProviderHolder(Provider2 { null })
    }
}

/** Log of asset-pack syncing. */
class AssetPackLogger {
    /**
     * Each message is passed to Logger2.debug as it stands.
     */
    fun log(message: String) = Logger2.debug(message)

    companion object {
        @JvmField
        val INSTANCE = AssetPackLogger()
    }
}

/** An entry with a time. */
interface TimedEntry {
    fun timestamp(): Any
}

/** A named sentinel value. */
class Marker(val name: String) {
    /**
     * Returns the name, so a marker prints readably in logs and messages.
     */
    override fun toString(): String = name
}

/** A type in a type-checker search. */
interface SimpleTypeRef

/** The type operations a supertype search needs. */
interface TypeSystemContext {
    fun isClassType(type: SimpleTypeRef): Boolean
    fun isNullable(type: SimpleTypeRef): Boolean
    fun isNotNullType(type: SimpleTypeRef): Boolean
    fun constructorOf(type: SimpleTypeRef): Any
    fun supertypesOf(constructor: Any): Collection<SimpleTypeRef>
}

/** The working state of a supertype search: types still to look at and types already seen. */
class SupertypeSearchState(@JvmField val typeSystem: TypeSystemContext) {
    /**
     * Both stay null until initialize(). The safe calls make clear() on a fresh state do nothing
     * instead of throwing.
     */
    @JvmField var pending: java.util.ArrayDeque<SimpleTypeRef>? = null
    @JvmField var visited: VisitedSet? = null

    /**
     * Being a LinkedHashSet, it keeps visited types in insertion order and drops a type added
     * twice. count is its size.
     */
    class VisitedSet : LinkedHashSet<SimpleTypeRef>() {
        val count: Int get() = size
    }

    fun initialize() {
        pending = java.util.ArrayDeque()
        visited = VisitedSet()
    }

    fun clear() {
        pending?.clear()
        visited?.clear()
    }

    /** How supertypes are turned into the types that are searched next. */
    abstract class Policy {
        abstract fun transformType(state: SupertypeSearchState, type: SimpleTypeRef): SimpleTypeRef

        /** Supertypes are not searched. */
        object None : Policy() {
            /**
             * Returns the type unchanged.
             */
            override fun transformType(state: SupertypeSearchState, type: SimpleTypeRef): SimpleTypeRef = type
        }
    }
}

/** Joins a collection for messages. */
object CollectionFormatting {
    @JvmStatic
    fun joinToString(items: Iterable<*>, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?,
                     truncated: CharSequence?, mask: Int): String =
        items.joinToString(separator ?: ", ", prefix ?: "", postfix ?: "", -1, truncated ?: "...")
}

/** The kinds of meal a note can name (by position: meal, breakfast, lunch, dinner, snack). */
enum class MealType { MEAL, BREAKFAST, LUNCH, DINNER, SNACK }

/** Hash functions by position (unknown, SHA-1, SHA-384, SHA-256, SHA-512, SHA-224). */
enum class HmacHashAlgorithm { UNKNOWN_HASH, SHA1, SHA384, SHA256, SHA512, SHA224 }
