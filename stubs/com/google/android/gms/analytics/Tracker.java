// Stand-in for Google Analytics v4 (play-services-analytics): keeps every hit it is sent in a list,
// sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /**
     * Adds no &tid or &cid, unlike the library.
     */
    public void send(Map<String, String> params) {
        hits.add(params);
    }
}
