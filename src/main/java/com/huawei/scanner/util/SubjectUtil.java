package com.huawei.scanner.util;

import io.reactivex.subjects.Subject;

/**
 * Hands the picture subject of the translate capture to the touch translate screens: one slot for
 * the normal launcher, one for the security launcher.
 */
public final class SubjectUtil {
    private static Subject sSubject;

    private static Subject sSecuritySubject;

    private SubjectUtil() {
    }

    public static synchronized Subject getSubject() {
        return sSubject;
    }

    public static synchronized void setSubject(Subject subject) {
        sSubject = subject;
    }

    public static synchronized Subject getSubjectSecurity() {
        return sSecuritySubject;
    }

    public static synchronized void setSecuritySubject(Subject subject) {
        sSecuritySubject = subject;
    }
}
