/*
 * Parses app version information from JSON text into a Version; the class has no serialiser.
 */
package com.dalrotia.goddess.library.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Version extends BaseEntity {
    public String VersionCode=null;
    public String VersionName=null;
    public String UpdateLog=null;
    public String Url=null;    
    public boolean Necessary = false;


    public static Version parseJson(String jsonString) {
        Version result = null;
        if (jsonString == null) {
            return result;
        }
        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            result = new Version();
            // These three keys are required: if any is missing, getString throws and the catch
            // resets result to null, so a partly filled Version is never returned.
            result.VersionCode = jsonObject.getString("VersionCode");
            result.VersionName = jsonObject.getString("VersionName");
            result.UpdateLog = jsonObject.getString("UpdateLog");

            if (!jsonObject.isNull("Url"))
                result.Url = jsonObject.getString("Url");

            // Necessary is read as an int and only positive values count, e.g. 1 gives true while
            // 0 or -1 give false.
            if (!jsonObject.isNull("Necessary"))
                result.Necessary = jsonObject.getInt("Necessary") > 0;

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
