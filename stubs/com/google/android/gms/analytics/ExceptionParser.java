// Stand-in for Google Analytics v4 (play-services-analytics).
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable t);
}
