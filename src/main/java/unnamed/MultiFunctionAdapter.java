/*
 * Bundles small stateless helpers behind one class. The kind chosen in the constructor selects the
 * branch only in transform and create, and every other method ignores it. transform unwraps value
 * sources, joins cursor blobs, picks a carbohydrate label resource, negates a Boolean, tests lists
 * and arrays, and builds a combined glucose data stream. The other methods filter automatic
 * timers, read the minimum SDK version, take a note's id as a key, build primitives from bytes,
 * test items for null, and parse a JSON object.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.JsonReader;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TimerEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

public final class MultiFunctionAdapter implements EventStore.CursorFunction, LibraryVersion.VersionExtractor, JsonParsers.ObjectParser, Mapper, PrimitiveFactory, Condition, KeyExtractor {
    public final int kind;

    public MultiFunctionAdapter(int i) {
        this.kind = i;
    }

    /**
     * True only when the timer's type is the AUTOMATIC constant.
     */
    public final boolean isAutomatic(Object obj) {
        return ((TimerEntity) obj).type == TimerType.AUTOMATIC;
    }

    @Override
    public final Object transform(Object obj) {
        switch (this.kind) {
            case 0:
                return ((ValueSource) obj).readValue();
            case 1:
                return ((ValueProvider) obj).provideValue();
            case 3:
                Cursor result = (Cursor) obj;
                Encoding encoding = EventStore.DEFAULT_ENCODING;
                // joins the blobs of all rows into one array
                ArrayList blobs = new ArrayList();
                int totalLength = 0;
                // Reads every row's blob first so the total size is known before the result array
                // is created. For example, rows of 3 and 5 bytes give an 8-byte array, with the
                // second blob copied starting at offset 3. An empty cursor gives an empty array.
                while (result.moveToNext()) {
                    byte[] blob = result.getBlob(0);
                    blobs.add(blob);
                    totalLength += blob.length;
                }
                byte[] joined = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < blobs.size(); index++) {
                    byte[] part = (byte[]) blobs.get(index);
                    System.arraycopy(part, 0, joined, offset, part.length);
                    offset += part.length;
                }
                return joined;
            case 6:
                CarbohydrateUnit carbohydratesUnit = (CarbohydrateUnit) obj;
                // A null unit is treated as SERVINGS. Ordinal 1 selects the servings label and any
                // other ordinal selects the grams label.
                if (carbohydratesUnit == null) {
                    carbohydratesUnit = CarbohydrateUnit.SERVINGS;
                }
                return carbohydratesUnit.ordinal() != 1 ? R.string.gramsOfCarbs : R.string.servingsOfCarbs;
            case 7:
                return ((CharSequence) obj).toString();
            case 8:
                Boolean bool = (Boolean) obj;
                // Inverts a Boolean and keeps null as null.
                return bool == null ? null : bool.booleanValue() ? Boolean.FALSE : Boolean.TRUE;
            case 10:
                Collection collection = (List) obj;
                List bleServiceUuids = BleServices.SERVICE_UUIDS;
                // True only for a non-null, non-empty list.
                return !(collection == null || collection.isEmpty() ? true : false);
            case 11:
                GlucoseDataResult glucoseDataResult = (GlucoseDataResult) obj;
                int defaultIndex = DailySummaryFragment.DEFAULT_INDEX;
                // Historic readings, scan readings and notes are each wrapped as a stream and
                // mapped with their own transform. They are then combined in that order: historic
                // with scan first, then the notes. The result is collected into one list emitted
                // as a Single on the WORKER scheduler.
                ReadingCollection historicReadings = glucoseDataResult.historicReadings;
                Objects.requireNonNull(historicReadings, "source is null");
                IterableObservable historicSource = new IterableObservable<>(historicReadings);
                DataMapper historicMapper = new DataMapper(11);
                MappedObservable historicMapped = new MappedObservable<>(historicSource, historicMapper);
                WrappedObservable historicStream = new WrappedObservable<>(historicMapped);
                ReadingCollection scanReadings = glucoseDataResult.scanReadings;
                Objects.requireNonNull(scanReadings, "source is null");
                IterableObservable scanSource = new IterableObservable<>(scanReadings);
                DataTransform scanMapper = new DataTransform(12);
                MappedObservable scanMapped = new MappedObservable<>(scanSource, scanMapper);
                WrappedObservable scanStream = new WrappedObservable<>(scanMapped);
                TreeSet noteEntries = glucoseDataResult.noteEntries;
                Objects.requireNonNull(noteEntries, "source is null");
                IterableObservable noteSource = new IterableObservable<>(noteEntries);
                ListTransform noteMapper = new ListTransform(9);
                MappedObservable noteMapped = new MappedObservable<>(noteSource, noteMapper);
                WrappedObservable noteStream = new WrappedObservable<>(noteMapped);
                ObservableStream firstCombined = ObservableStream.combine(historicStream, scanStream);
                firstCombined.getClass();
                ObservableStream allCombined = ObservableStream.combine(firstCombined, noteStream);
                allCombined.getClass();
                WrappedObservable combinedStream = new WrappedObservable<>(allCombined);
                ArgumentChecks.verifyPositive(16, "capacityHint");
                return new ListCollector<>(combinedStream).asSingle().subscribeOn(EventLogKeys.WORKER);
            default:
                // Kinds not listed above land here. The result is true when ArraySearch.indexOf
                // finds Boolean.TRUE in the array and false when it returns -1.
                Object[] values = (Object[]) obj;
                return ArraySearch.indexOf(Boolean.TRUE, values) != -1 ? true : false;
        }
    }

    @Override
    public final String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Gives the minimum SDK version as text, or an empty string when the context returns no
        // application info.
        return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }

    @Override
    public final Object extractKey(Object obj) {
        NoteEntity entity = (NoteEntity) obj;
        int defaultValue = NoteSetUtils.DEFAULT_VALUE;
        return entity.noteId;
    }

    @Override
    public final Primitive create(byte[] bytes) {
        switch (this.kind) {
            // Kind 14 builds a BasicPrimitive and every other kind builds an ExtendedPrimitive
            // from the same bytes.
            case 14:
                return new BasicPrimitive(bytes);
            default:
                PrimitiveRegistry<BasicPrimitive> registry = PrimitiveRegistry.DEFAULT;
                return new ExtendedPrimitive(bytes);
        }
    }

    @Override
    public final boolean apply(Object obj) {
        // Used as a filter that keeps only non-null items.
        return Objects.nonNull((ResultGroup.Item) obj);
    }

    @Override
    public final Object parse(JsonReader jsonReader) {
        return JsonParsers.readObject(jsonReader);
    }
}
