package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil instantiates by this name. The build tools generate it
 * when data binding is on; it only chains to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fendavex.etuberidemobile.droid.phone.DataBinderMapperImpl());
  }
}
