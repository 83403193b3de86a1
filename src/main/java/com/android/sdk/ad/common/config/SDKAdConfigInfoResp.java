/*
 * Holds one parsed configuration entry and builds the list of entries from a JSON object. Parsing
 * fills the fields directly, while the setters let callers change the SDK, ad type or scene of an
 * entry afterwards.
 */
package com.android.sdk.ad.common.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the ad configuration: which SDK serves which ad type, with its app and slot ids.
 * The configuration's data is {"list":[{"configId","sdkId","adType","sceneId","appId","adsoltId",
 * "renderType"}, ...]}.
 */
public class SDKAdConfigInfoResp {

    private String configId;
    private String sdkId;
    private int adType;
    private String sceneId;
    private String appId;
    private String adsoltId;
    private int renderType;

    /**
     * Returns a new list that may be empty but is never null. A null object or a missing "list"
     * array gives an empty list, and elements that are not objects are skipped, so an array of
     * three items with one number among them yields two entries.
     */
    public static List<SDKAdConfigInfoResp> parseConfigInfoList(JSONObject data) {
        List<SDKAdConfigInfoResp> list = new ArrayList<SDKAdConfigInfoResp>();
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SDKAdConfigInfoResp info = new SDKAdConfigInfoResp();
            // optString gives an empty string for an absent key and optInt gives 0, so a partial
            // entry still parses; an entry without renderType reads as 0.
            info.configId = item.optString("configId");
            info.sdkId = item.optString("sdkId");
            info.adType = item.optInt("adType");
            info.sceneId = item.optString("sceneId");
            info.appId = item.optString("appId");
            info.adsoltId = item.optString("adsoltId");
            info.renderType = item.optInt("renderType");
            list.add(info);
        }
        return list;
    }

    public String getConfigId() { return configId; }
    public String getSDKId() { return sdkId; }
    public void setSDKId(String sdkId) { this.sdkId = sdkId; }
    public int getAdType() { return adType; }
    public void setAdType(int adType) { this.adType = adType; }
    public String getSceneId() { return sceneId; }
    public void setSceneId(String sceneId) { this.sceneId = sceneId; }
    public String getAppId() { return appId; }
    public String getAdsoltId() { return adsoltId; }
    public int getRenderType() { return renderType; }
}
