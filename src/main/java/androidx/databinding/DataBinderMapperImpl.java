package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name; the data binding compiler normally writes it.
 * It hands every layout lookup to the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.android.launcher3.DataBinderMapperImpl());
    }
}
