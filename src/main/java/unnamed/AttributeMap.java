/*
 * Builds an ordered attribute map with chained adds. LinkedHashMap keeps keys in the order they
 * were first added, and adding a key again replaces the value but keeps its position.
 */
package unnamed;

import java.util.LinkedHashMap;

/** The attributes of an uploaded entry; serialized as a JSON object (nested maps allowed). */
public final class AttributeMap extends LinkedHashMap<String, Object> {
    public AttributeMap addString(String key, String value) {
        put(key, value);
        return this;
    }

    /**
     * This one takes the value before the key, unlike the other adders.
     */
    public AttributeMap addNumber(Number value, String key) {
        put(key, value);
        return this;
    }

    public AttributeMap addBoolean(String key, boolean value) {
        put(key, value);
        return this;
    }

    /** Adds a nested map or a {@link StringValue}, which is written as its plain string. */
    public AttributeMap addElement(String key, Object element) {
        put(key, element instanceof StringValue ? ((StringValue) element).value : element);
        return this;
    }
}
