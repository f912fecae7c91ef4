/*
 * Holds the route path for the test-environment auto-adaptation service.
 */
package com.huawei.hitouch.pkimodule

object PkiRouter {
    /**
     * 测试环境自动适配服务的路由
     */
    const val ROUTE_SERVICE_TEST_ENVIRONMENT_AUTO_ADAPTATION_SERVICE = "/TestEnvLoader/load"
}
