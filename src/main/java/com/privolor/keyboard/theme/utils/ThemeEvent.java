/*
 * Stores one event's fields exactly as given and turns them into key=value strings on demand.
 * AnalyticsReporter adds the token and sends them once the event leaves Main.eventQueue.
 */
package com.privolor.keyboard.theme.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An analytics event waiting in Main.eventQueue for a valid token.
 */
public class ThemeEvent {
    private final String version;
    private final String eventType;
    private final String ev;
    private final String id;
    private final String pos;
    private final String sect;
    private final String det;
    private final Long time;

    public ThemeEvent(String version, String eventType, String ev, String id, String pos, String sect, String det, Long time) {
        this.version = version;
        this.eventType = eventType;
        this.ev = ev;
        this.id = id;
        this.pos = pos;
        this.sect = sect;
        this.det = det;
        this.time = time;
    }

    /**
     * The parameters that AnalyticsReporter.sendEvent sends, without the token.
     */
    public List<String> toParams() {
        List<String> params = new ArrayList<>();

        // The order is fixed, and a null field comes out as the text "null" through string
        // concatenation. For example, time 1700 gives "time=1700", and a null det gives
        // "det=null".
        params.add("v=" + version);
        params.add("e_type=" + eventType);
        params.add("el=" + ev);
        params.add("id=" + id);
        params.add("pos=" + pos);
        params.add("sect=" + sect);
        params.add("det=" + det);
        params.add("time=" + time);

        return params;
    }
}
