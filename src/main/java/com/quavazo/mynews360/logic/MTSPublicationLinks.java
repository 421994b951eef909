package com.quavazo.mynews360.logic;

import android.util.LongSparseArray;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.api.Publication;

/**
 * A static registry from MTS link id to mnot gid. parse fills it and every caller shares it.
 */
public class MTSPublicationLinks {
    //================================================================================================
    // Static Members
    //================================================================================================
    private static LongSparseArray<MTSPublicationLinks> _links = new LongSparseArray<MTSPublicationLinks>();


    //================================================================================================
    // Public Members
    //================================================================================================
    protected String _mnotGId = "";
    protected long _linkId = 0;
    protected Boolean _show = false;


    //================================================================================================
    // Public Methods
    //================================================================================================
    protected static void parse(JsonObject linkJson) {
        if (linkJson == null)
            return;

        MTSPublicationLinks link = new MTSPublicationLinks();

        try {
            link._mnotGId = linkJson.getString("MnotGId", null);
            link._linkId = linkJson.getLong("Id");
            link._show = linkJson.getBoolean("Show");
        } catch (Exception ex) {
            //Don't bother tracking this... we'll try and load sane links
            return;
        }

        //If we don't have a good mnot gid or we
        // don't have a positive link id then return because this link is "bad"
        if (Utils.isNullEmptyOrWhiteSpace(link._mnotGId) || link._linkId <= -1)
            return;

        // append keeps keys sorted. A repeated id replaces the earlier entry.
        _links.append(link._linkId, link);
    }

    /**
     * Elements that come back null are skipped. An exception ends the loop, and the links added
     * before it stay.
     */
    protected static void parse(JsonArray linkArray) {
        if (linkArray == null)
            return;

        try {
            for (int i = 0; i < linkArray.length(); i++) {

                JsonObject linkJson = JsonObject.from(linkArray.optJSONObject(i));

                if (linkJson == null)
                    continue;

                MTSPublicationLinks.parse(linkJson);
            }
        } catch (Exception ex) {
            //Don't bother tracking this... we'll try and load sane links
            return;
        }
    }

    /**
     * Returns an empty string for an unknown id. Stored gids are never empty, because parse
     * rejects them.
     */
    public static String lookup(long mtsPublicationId)
    {
        if (_links == null)
            return "";

        MTSPublicationLinks publication = MTSPublicationLinks._links.get(mtsPublicationId);

        if (publication == null)
            return "";
        else
            return publication._mnotGId;
    }


    /**
     * A case-insensitive linear search that ignores _show. It returns the first match in ascending
     * id order, or -1.
     */
    public static long lookup(String mnotPublicationGid)
    {
        for (int i = 0; i < MTSPublicationLinks._links.size(); ++i) {
            long linkId = _links.keyAt(i);
            MTSPublicationLinks currentPublication = _links.get(linkId);

            if (currentPublication._mnotGId.equalsIgnoreCase(mnotPublicationGid))
                return linkId;
        }

        return -1;
    }

    public static Publication getPublication(long mtsPublicationId) {
        // An unknown id passes "" on to the publisher lookup.
        return MTSPublicationLinks.getPublication(MTSPublicationLinks.lookup(mtsPublicationId));
    }

    public static Publication getPublication(String mnotPublicationGid) {
        return MyNewsApp.getPublisher(true).getPublicationById(mnotPublicationGid);
    }

    /**
     * This method checks to see if you have a shown MTS publication link for the given
     * mnotGId
     * @param mnotGId
     * @return true if found and false if not
     */
    public static boolean hasLinkFor(String mnotGId)
    {
        // Unlike lookup(String), this only counts links marked Show.
        for (int i = 0; i < MTSPublicationLinks._links.size(); ++i) {
            MTSPublicationLinks currentPublication = _links.valueAt(i);

            if (currentPublication._mnotGId.equalsIgnoreCase(mnotGId)
                    && currentPublication._show)
                return true;
        }

        return false;
    }
}
