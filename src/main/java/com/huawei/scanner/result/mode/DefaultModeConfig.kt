package com.huawei.scanner.result.mode

/**
 * 默认模式配置
 *
 */
class DefaultModeConfig : ModeConfig()
