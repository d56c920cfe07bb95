// Stand-in for the Pgyer SDK (not served): the feedback set-up is only logged.
package com.pgyersdk.feedback;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PgyerFeedbackManager {

    public enum TYPE { ACTIVITY_TYPE }

    private final TYPE type;
    private final Map<String, String> params;

    private PgyerFeedbackManager(TYPE type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    /**
     * Pgyer's own register sets up its feedback screen, but this stub never shows one, whatever
     * type or parameters were built.
     */
    public void register() {
        Log.i("PgyerFeedbackManager", "register " + type + " " + params);
    }

    public static class PgyerFeedbackBuilder {

        private TYPE type = TYPE.ACTIVITY_TYPE;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PgyerFeedbackBuilder setDisplayType(TYPE type) {
            this.type = type;
            return this;
        }

        public PgyerFeedbackBuilder setMoreParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PgyerFeedbackManager builder() {
            return new PgyerFeedbackManager(type, params);
        }
    }
}
