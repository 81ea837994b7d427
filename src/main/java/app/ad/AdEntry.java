/*
 * Represents one ad read from JSON: an id, the access rule found under the "platform" key, the
 * first resource item and a list of placements. findPlacement combines the AccessRule, AdResource
 * and AdPlacement checks to pick the placement that matches a position id and is currently
 * showable. getPlatform returns the AccessRule.
 */
package app.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdEntry {
    static final String KEY_AD_ID = "adid";
    static final String KEY_PLACEMENT = "placement";
    static final String KEY_RESOURCE = "resource";
    static final String KEY_PLATFORM = "platform";
    private String adId;
    private List<AdPlacement> posArray;
    private AccessRule rule;
    private AdResource resource;

    private AdEntry() {
        this.posArray = new ArrayList<>();
    }

    public String getAdId() {
        return this.adId;
    }

    public AccessRule getPlatform() {
        return this.rule;
    }

    public AdResource getResource() {
        return this.resource;
    }

    public List<AdPlacement> getPlacements() {
        return this.posArray;
    }

    /**
     * Returns null if any required key is missing, if the rule or resource cannot be parsed, or if
     * the placement array is empty. Placements that fail to parse are skipped, so an entry can end
     * up with no placements.
     */
    static AdEntry parse(JSONObject item) {
        AdEntry entry = null;
        if (item != null) {
            try {
                String id = item.getString(KEY_AD_ID);
                JSONArray jsonPlacements = item.getJSONArray(KEY_PLACEMENT);
                JSONObject access = item.getJSONObject(KEY_PLATFORM);
                JSONArray resources = item.getJSONArray(KEY_RESOURCE);
                AccessRule rule = AccessRule.parse(access);
                AdResource resource = AdResource.parse(resources);
                if (rule == null || resource == null || jsonPlacements == null || jsonPlacements.length() <= 0) {
                    return null;
                }
                entry = new AdEntry();
                entry.adId = id;
                entry.rule = rule;
                entry.resource = resource;
                AdPlacement placement = null;
                for (int index = 0; index < jsonPlacements.length(); index++) {
                    placement = AdPlacement.parse(jsonPlacements.getJSONObject(index));
                    if (placement != null) {
                        entry.posArray.add(placement);
                    }
                }
            } catch (Throwable th) {
                // An entry that failed mid-way keeps the placements parsed so far.
            }
        }
        return entry;
    }

    /**
     * Returns null for an empty position id, an unknown rule id, or a resource whose URL is set
     * but has no cached file. Otherwise the first placement in list order wins if its id matches
     * and its schedule is current. When the rule has no show limit, that placement must also carry
     * a data action.
     */
    public AdPlacement findPlacement(String posId) {
        if (TextUtils.isEmpty(posId) || this.rule == null || !this.rule.isKnownType() || (this.resource != null && !this.resource.isUrlValid())) {
            return null;
        }
        for (int i = 0; i < this.posArray.size(); i++) {
            AdPlacement placement = this.posArray.get(i);
            if (placement != null && posId.equals(placement.getPosId()) && placement.isInDateRange() && (!this.rule.hasNoShowLimit() || placement.getAction().isDataAction())) {
                return placement;
            }
        }
        return null;
    }

    public boolean isActive() {
        return this.rule != null && this.rule.isKnownType() && this.resource != null && !this.resource.isUrlValid();
    }
}
