/*
 * Wraps a kotlinx-serialization Json to turn stored objects into text and back, and DEFAULT shares
 * one instance with default settings. TypeReflection builds a nullable KType from a Java class,
 * and KotlinHelpers finds the serializer for that KType in a SerializersModule. Java callers can
 * therefore chain typeOf, then serializer, then the codec.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlin.reflect.KType

/** The app's JSON format for stored objects (kotlinx-serialization's default Json). */
class JsonCodec(val json: Json) {
    /** The format's settings, as the callers read them. */
    val settings: Json get() = json

    fun <T> encodeToString(serializer: KSerializer<T>, value: T): String = json.encodeToString(serializer, value)

    fun <T> decodeFromString(serializer: KSerializer<T>, text: String): T = json.decodeFromString(serializer, text)

    companion object {
        @JvmField
        val DEFAULT = JsonCodec(Json.Default)
    }
}

/** Serializer look-up by type. */
object KotlinHelpers {
    /**
     * The unchecked cast only fixes the generic type; a T that does not match the KType fails
     * later, when the serializer is used.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> serializer(module: SerializersModule, type: KType): KSerializer<T> = module.serializer(type) as KSerializer<T>

    @JvmStatic
    fun <T> toList(vararg items: T): List<T> = items.toList()
}

/** Kotlin types of Java classes; nullable, as the stored values may be null (a cleared setting is stored as null). */
object TypeReflection {
    @JvmStatic
    fun typeOf(type: Class<*>): KType = kotlin.jvm.internal.Reflection.nullableTypeOf(type)
}
