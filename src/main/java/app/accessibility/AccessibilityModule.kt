/*
 * Registers a Koin module that builds a new accessibility delegate on every request; three of the
 * four factories take one String parameter from the caller and pass it to the delegate's
 * constructor.
 */
package app.accessibility

import org.koin.dsl.module

/**
 * 无障碍代理注入模块
 */
val AccessibilityModule = module {

    /**
     * 去除点击事件
     */
    factory {
        ClickRemovalDelegate()
    }

    /**
     * 设置内容描述
     */
    factory { (description: String) ->
        ContentDescriptionDelegate(description = description)
    }

    /**
     * 设置控件名
     */
    factory { (targetClassName: String) ->
        ClassNameDelegate(targetClassName = targetClassName)
    }

    /**
     * 设置自定义点击事件
     */
    factory { (executiveDescription: String) ->
        CustomClickActionDelegate(executiveDescription = executiveDescription)
    }
}
