package unnamed;

/** A string attribute value of an uploaded entry. */
public final class StringValue {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }
}
