/*
 * Describes a subscription to one publication, built from JSON or directly through create, with
 * createFake filling one in from a publication. Rundates are not kept on the instance but in a
 * static map keyed by publication id and shared by every Subscription. create seeds that map,
 * downloadRundates fills it on demand, and getRundates only reads it. Because the map is shared,
 * subscriptions for the same publication id see the same Rundates, and a later create or download
 * replaces the earlier entry.
 */
package com.quavazo.mynews360.api;

import com.quavazo.mynews360.MyNewsApp;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Subscription extends Object
{
    /**
     * Shared by all instances; the key is the publication id exactly as given, with no case
     * change.
     */
    private static Map<String, Rundates> _rundates = new HashMap<>();

    private String _group = "";
    private String _publisher = "";
    private String _publicationId = "";
    private String _publication = "";
    private String _latestPublicationRundate = "";
    private String _expires = "";
    private boolean _neverExpires = false;
    private boolean _isActive = false;
    private boolean _isFreebie = false;
    private boolean _deviceAccess = false;
    private String _categoryName = "";
    private String _typeName = "";

    /**
     * JSON parsing sets neither _latestPublicationRundate, which stays empty, nor any rundates
     * entry; any field read that throws makes the result null.
     */
    public static Subscription parse(JsonObject json)
    {
        if (json == null)
            return null;

        Subscription subscription = new Subscription();

        try
        {
            subscription._group = json.getString("Group");
            subscription._publisher = json.getString("Publisher");
            subscription._publicationId = json.getString("PublicationId");
            subscription._publication = json.getString("Publication");
            subscription._expires = json.getString("Expires");
            subscription._neverExpires = json.getBoolean("NeverExpires");
            subscription._isActive = json.getBoolean("IsActive");
            subscription._isFreebie = json.getBoolean("IsFreebie");
            subscription._deviceAccess = json.getBoolean("DeviceAccess");
            subscription._categoryName = json.getString("CategoryName");
            subscription._typeName = json.getString("TypeName");
        }
        catch (Exception e)
        {
            subscription = null;
        }

        return subscription;
    }

    /**
     * A null element makes the whole result null, while entries that fail to parse are skipped.
     */
    public static ArrayList<Subscription> parse(JsonArray jsonArray)
    {
        if (jsonArray == null)
            return null;

        ArrayList<Subscription> subscriptionList = new ArrayList<>();

        try
        {
            for (int i = 0; i < jsonArray.length(); ++i)
            {
                JsonObject jsonSubscription = jsonArray.getJsonObject(i);

                if (jsonSubscription == null)
                    return null;

                Subscription subscription = parse(jsonSubscription);
                if (subscription != null)
                    subscriptionList.add(subscription);
            }
        }
        catch (Exception e)
        {
            subscriptionList = null;
        }

        return subscriptionList;
    }

    /**
     * Uses the current app publisher's name, a far-future expiry string with neverExpires true,
     * isActive and isFreebie false, and device access true. The publication's own rundates, when
     * not null, are cached under its id.
     */
    public static Subscription createFake(Publication publication)
    {
        return (Subscription.create(
                "",
                MyNewsApp.getPublisher( true ).getPublisher(),
                publication.getId(),
                publication.getName(),
                "",
                "12-31-9999",
                true,
                false,
                false,
                true,
                "None",
                "None",
                publication.getRundates()
        ));
    }

    /**
     * Stores every field as given; a null rundates leaves any cached entry for this id in place
     * rather than clearing it.
     */
    public static Subscription create(String group, String publisher, String publicationId, String publication, String latestPublicationRundate, String expires, boolean neverExpires, boolean isActive, boolean isFreebie, boolean deviceAccess, String categoryName, String typeName, Rundates rundates)
    {
        Subscription subscription = new Subscription();

        subscription._group = group;
        subscription._publisher = publisher;
        subscription._publicationId = publicationId;
        subscription._publication = publication;
        subscription._latestPublicationRundate = latestPublicationRundate;
        subscription._expires = expires;
        subscription._neverExpires = neverExpires;
        subscription._isActive = isActive;
        subscription._isFreebie = isFreebie;
        subscription._deviceAccess = deviceAccess;
        subscription._categoryName = categoryName;
        subscription._typeName = typeName;
        if (rundates != null)
            _rundates.put(publicationId, rundates);

        return subscription;
    }

    /**
     * Downloads only when the entry is absent or null. A download that returns null is stored as
     * null, so the next call downloads again.
     */
    public Rundates downloadRundates()
    {
        if(!_rundates.containsKey(_publicationId) || _rundates.get(_publicationId) == null)
        {
            _rundates.put(_publicationId, Rundates.downloadAvailable(_publicationId, true));
        }

        return _rundates.get(_publicationId);
    }

    /**
     * Reads the cache only: null until create or downloadRundates has stored something for this
     * publication id.
     */
    public Rundates getRundates()
    {
        return _rundates.get(_publicationId);
    }

    public boolean DeviceAccess()
    {
        return _deviceAccess;
    }

    public boolean IsActive()
    {
        return _isActive;
    }

    public boolean IsFreebie()
    {
        return _isFreebie;
    }

    public boolean NeverExpires()
    {
        return _neverExpires;
    }

    public String getCategoryName()
    {
        return _categoryName;
    }

    public String getExpires()
    {
        return _expires;
    }

    public String getGroup()
    {
        return _group;
    }

    public String getLatestPublicationRundate()
    {
        return _latestPublicationRundate;
    }

    public String getPublication()
    {
        return _publication;
    }

    public String getPublicationId()
    {
        return _publicationId;
    }

    public String getPublisher()
    {
        return _publisher;
    }

    public String getTypeName()
    {
        return _typeName;
    }
}
