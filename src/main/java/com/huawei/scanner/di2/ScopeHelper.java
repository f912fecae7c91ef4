/*
 * Lets Java code resolve an instance from a Koin Scope by converting the Java Class to its Kotlin
 * class and passing the qualifier and parameters straight to Scope.get.
 */
package com.huawei.scanner.di2;

import com.huawei.base.log.Logger;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.JvmClassMappingKt;

/**
 * Scope辅助类，为Java实现
 */
public class ScopeHelper {
    /**
     * 从对应Scope中获取相应的实例
     *
     * @param kScope Koin的Scope对象
     * @param clazz 目标对象
     * @param qualifier 限定条件
     * @param parameters 参数
     * @param <T> 目标对象类型
     * @return Null或目标对象
     */
    public static <T> T getInstanceByScope(Scope kScope, Class<T> clazz, Qualifier qualifier,
                                     Function0<ParametersHolder> parameters) {
        try {
            // A null scope or class yields null without calling Koin.
            if (kScope == null || clazz == null) {
                return null;
            }
            return kScope.get(JvmClassMappingKt.getKotlinClass(clazz), qualifier, parameters);
        } catch (Exception e) {
            // Any Exception from the lookup is only logged, and the method falls through to return
            // null.
            Logger.logError("JavaScopeHelper", "get instance by scope failed");
        }
        return null;
    }
}
