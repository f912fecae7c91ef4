package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads by this name. It merges the mappers of the
 * app's modules; each brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.huawei.bottomtabs.DataBinderMapperImpl());
        addMapper(new com.huawei.hitouch.sheetuikit.DataBinderMapperImpl());
        addMapper(new com.huawei.imageviewpager.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.cameramodule.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.common.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.cropmodule.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.doccommon.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.docscan.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.hivisioncommon.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.paperrestore.DataBinderMapperImpl());
        addMapper(new com.huawei.scanner.paymodule.DataBinderMapperImpl());
    }
}
