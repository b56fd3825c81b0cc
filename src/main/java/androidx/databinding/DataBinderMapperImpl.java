package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name (new androidx.databinding.DataBinderMapperImpl()).
 * The data binding compiler normally generates it in the app; no library ships it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.talvoria.justbilling.DataBinderMapperImpl());
  }
}
