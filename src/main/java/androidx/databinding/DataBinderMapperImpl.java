/*
 * Merges the app module's binding mapper, added once in the constructor, so layout lookups are
 * answered by that module's mapper.
 */
package androidx.databinding;

/**
 * The app-wide mapper DataBindingUtil looks up, which the data-binding compiler writes into each
 * app (this build has no such compiler): it merges the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.torvodor.app.DataBinderMapperImpl());
    }
}
