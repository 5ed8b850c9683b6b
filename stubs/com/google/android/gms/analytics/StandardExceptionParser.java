// Stand-in for Google Analytics v4 (play-services-analytics): describes a crash by its root cause
// and the first stack frame in one of the given packages.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

public class StandardExceptionParser implements ExceptionParser {
    private final Collection<String> packages;

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        // Unlike the library, the app's own package is not added, so only these packages are
        // matched.
        packages = additionalPackages != null ? additionalPackages : new ArrayList<String>();
    }

    protected Throwable getCause(Throwable t) {
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    protected StackTraceElement getBestStackTraceElement(Throwable t) {
        StackTraceElement[] elements = t.getStackTrace();
        if (elements == null || elements.length == 0) {
            return null;
        }
        for (StackTraceElement element : elements) {
            for (String pkg : packages) {
                if (element.getClassName().startsWith(pkg)) {
                    return element;
                }
            }
        }
        return elements[0];
    }

    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        // The frame is written with toString here, not as the library's simple class:method:line.
        return cause.getClass().getSimpleName() + (element != null ? " (@" + element + ")" : "")
                + (threadName != null ? " {" + threadName + "}" : "");
    }

    @Override
    public String getDescription(String threadName, Throwable t) {
        return getDescription(getCause(t), getBestStackTraceElement(getCause(t)), threadName);
    }
}
