/*
 * Maps a parsed JSON object onto a contact record: status fields (state, code, msg), revision and
 * vCard text, ids, action, avatar and an ignore flag. Values are read through the BaseModel
 * getters by key. Any "contents" array becomes nested LContact objects built recursively by the
 * same constructor.
 */
package com.melridex.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class LContact extends BaseModel {


	public boolean state;
    public int code;
    public String msg;
    public int rev;
    public String vcard;
    /**
     * No constructor here assigns this, so it stays null unless set from outside.
     */
    public String vhash = null;
    public String clientVer;
    public int cid;
    public int rid;
    public int action;
    public String avatar;
    public int ignore;

    public List<LContact> contents;

    /**
     * Leaves every field at its default, so contents is null.
     */
    public LContact() {

    }
    
    public LContact(Map<String, Object> map) {
        super();
        state = getFromMapAsBoolean(map, "state");
        code = getFromMapAsInteger(map, "code");
        msg = getFromMapAsString(map, "msg");

        rev = getFromMapAsInteger(map, "rev");
        vcard = getFromMapAsString(map, "vcard");
        // The JSON key is "client_ver", not the field name.
        clientVer = getFromMapAsString(map, "client_ver");

        cid = getFromMapAsInteger(map, "cid");
        rid = getFromMapAsInteger(map, "rid");
        action = getFromMapAsInteger(map, "action");
        avatar = getFromMapAsString(map, "avatar");
        ignore = getFromMapAsInteger(map, "ignore");

        Object cts = map.get("contents");
        // Only a JSONArray qualifies, and only its Map elements become child contacts.
        if(cts != null && cts instanceof JSONArray) {
            contents = new ArrayList<LContact>();
            for (Object content : (JSONArray) cts) {
                if (content instanceof Map) {
                    contents.add(new LContact((Map<String, Object>) content));
                }
            }
        } else {
            // Null marks a missing or non-array "contents", which is distinct from an empty list.
            contents = null;
        }
    }
}
