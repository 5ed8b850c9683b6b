package com.norvenia.stickers_collage.utils;

import android.content.Context;

import java.util.Collection;

public class AnalyticsExceptionParser extends com.google.android.gms.analytics.StandardExceptionParser {
    /**
     * Creates a new exception parser.
     *
     * @param context A context object to allow extraction of the application name
     *                and version.
     * @param pcks    An optional Collection of Strings that will be used to find the
     *                appropriate StackTraceElement that caused the Exception.
     */
    public AnalyticsExceptionParser(final Context context, final Collection<String> pcks) {
        super(context, pcks);
    }

    /**
     * Builds a description string containing exception class, method, line and additional
     * description of exception.
     *
     * @param t           A Throwable that causes the Exception.
     * @param element     A StackTraceElement that caused the Exception.
     * @param description Additional description added by user.
     */
    @Override
    protected String getDescription(final Throwable t, final StackTraceElement element, final String description) {
        StringBuilder desc = new StringBuilder();
        desc.append(t.getClass().getSimpleName());

        if (element != null) {
            // Example: "NullPointerException (@a.B:run:42) {detail}". Each part after the class
            // name is left out when its value is null.
            desc.append(String.format(" (@%s:%s:%s)",
                    element.getClassName(), element.getMethodName(), element.getLineNumber()));
        }
        if (description != null) {
            desc.append(String.format(" {%s}", description));
        }

        return desc.toString();
    }

    /**
     * Describes the given exception by its cause and the stack trace element found for that cause.
     *
     * @param t           A Throwable that was caused by the Exception.
     * @param description An optional description of the exception. It is appended to the report
     *                    after the location.
     */
    @Override
    public String getDescription(String description, final Throwable t) {
        return getDescription(getCause(t), getBestStackTraceElement(getCause(t)), description);
    }
}
