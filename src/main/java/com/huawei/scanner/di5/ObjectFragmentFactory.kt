package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.ObjectFragment

/**
 * ObjectFragmentFactory
 */
object ObjectFragmentFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ObjectFragment {

    /**
     * Ignores both arguments; every call returns a new ObjectFragment.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ObjectFragment {
        return ObjectFragment()
    }
}
