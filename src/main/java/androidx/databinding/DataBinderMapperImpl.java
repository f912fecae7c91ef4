package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil loads by this name. It merges the mappers of the
 * app's modules; each brings in the mappers it depends on. Modules are named by package, not
 * referenced: the merged mapper loads each package's DataBinderMapperImpl on the first lookup it
 * cannot answer, and skips a module whose mapper is not in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.huawei.bottomtabs");
        addMapper("com.huawei.hitouch.sheetuikit");
        addMapper("com.huawei.imageviewpager");
        addMapper("com.huawei.scanner.cameramodule");
        addMapper("com.huawei.scanner.common");
        addMapper("com.huawei.scanner.cropmodule");
        addMapper("com.huawei.scanner.doccommon");
        addMapper("com.huawei.scanner.docscan");
        addMapper("com.huawei.scanner.hivisioncommon");
        addMapper("com.huawei.scanner.identifycard");
        addMapper("com.huawei.scanner.paperrestore");
        addMapper("com.huawei.scanner.paymodule");
    }
}
