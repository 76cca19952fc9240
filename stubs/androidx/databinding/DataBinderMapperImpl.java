// Stand-in for the androidx data-binding runtime (not served by Maven): the app's root mapper, which the build tool would write; it joins the mappers of the app's modules that are in the build.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper("com.zenverex.virtualtouchutil.LayoutDataBinderMapper");
        addMapper("com.zenverex.virtualtouchutil.DataBinderMapperImpl");
        addMapper("com.zenverex.virtualtouchutil1.DataBinderMapperImpl");
        addMapper("com.zenverex.ota.DataBinderMapperImpl");
        addMapper("com.zenverex.gwlibrary.DataBinderMapperImpl");
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
