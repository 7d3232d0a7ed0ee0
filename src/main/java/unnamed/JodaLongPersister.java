/*
 * An ORMLite persister that converts between a Java value and a LONG column through the subclass's
 * toLong and fromLong. A null passes through in both directions without reaching the subclass, so
 * those two methods only ever see non-null values.
 */
package unnamed;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.LongObjectType;

/**
 * Stores a Joda-Time value in a LONG column; subclasses say how the value maps to a long.
 */
public abstract class JodaLongPersister extends LongObjectType {
    protected JodaLongPersister(Class<?> type) {
        super(SqlType.LONG, new Class<?>[]{type});
    }

    protected abstract long toLong(Object value);

    protected abstract Object fromLong(long value);

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        return javaObject == null ? null : toLong(javaObject);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // sqlArg must be a Long; the cast unboxes it for fromLong.
        return sqlArg == null ? null : fromLong((Long) sqlArg);
    }

    @Override
    public boolean isValidForVersion() {
        return false;
    }
}
