/*
 * Registers the app module's binding mapper with the merged data binding mapper when constructed.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melteno.apps.pighouse.DataBinderMapperImpl());
  }
}
