package com.huawei.scanner.di5

import com.huawei.scanner.imaging.RectEdgeHandler

/**
 * ScanStateManagerFactory
 */
object ScanStateManagerFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> RectEdgeHandler {

    /**
     * Ignores both arguments; each call builds a new RectEdgeHandler.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): RectEdgeHandler {
        return RectEdgeHandler()
    }
}
