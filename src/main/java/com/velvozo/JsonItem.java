/*
 * Holds a JSONObject given at construction and an int that is 0 until set, both exposed through
 * plain getters and setters.
 */
package com.velvozo;

import org.json.JSONObject;

class JsonItem {
    private int intItem;
    private JSONObject jsonItem;

    public JsonItem(JSONObject j) {
        jsonItem = j;
    }

    public void setJsonItem(JSONObject jsonItem) {
        this.jsonItem = jsonItem;
    }

    public JSONObject getJsonItem() {
        return jsonItem;
    }

    public void setIntItem(int intItem) {
        this.intItem = intItem;
    }

    public int getIntItem() {
        return intItem;
    }
}
