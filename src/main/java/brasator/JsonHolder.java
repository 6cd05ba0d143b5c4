/*
 * Pairs a JSON reader, fixed at construction, with a json field that stays null until a caller
 * assigns it.
 */
package brasator;

import android.util.JsonReader;

/**
 * A signals reply being read, with the request parameters as a JSON string.
 */
public final class JsonHolder {
    public final JsonReader reader;
    public String json;

    public JsonHolder(JsonReader reader) {
        this.reader = reader;
    }
}
