/*
 * Reads a tag record of ids, two TagType values, flags and four text fields, either from the
 * project's JsonObject and JsonArray wrappers or from a streaming Jackson parser. The tree path
 * reads each field by name with getters that throw, and drops the tag on any failure. The
 * streaming path walks the tokens of one object and keeps the last value seen for each known field
 * name. Unknown names are ignored, and missing fields keep their defaults. Single-tag failures are
 * logged through Utils.log_e, and list parsers return only the tags that parsed.
 */
package com.quavazo.mynews360.api;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.quavazo.mynews360.logic.JsonArray;
import com.quavazo.mynews360.logic.JsonObject;
import com.quavazo.mynews360.logic.TagType;
import com.quavazo.mynews360.logic.Utils;

import java.util.ArrayList;

public class Tag extends Object
{
	private static final String TAG = ":Tag:";

	protected long _id = 0;
	protected long _entityId = 0;
	protected long _writerId = 0;
	protected long _itemId = 0;
	protected long _linkId = 0;
	protected TagType _itemType;
	protected TagType _linkType;
	protected boolean _deleted = false;
	protected long _portalId = 0;
	protected boolean _isMediaTag = false;
	protected long _getItemCreatorId = 0;
	protected long _getItemEntityId = 0;
	protected String _getTitle = "";
	protected String _getHyperLink = "";
	protected String _getLinkTitle = "";
	protected String _getLinkHyperLink = "";

	/**
	 * One missing or wrongly typed key logs the message and yields null; ItemType and LinkType
	 * integers are mapped through TagType.from.
	 */
	public static Tag parse(JsonObject json)
	{
		if (json == null)
			return null;

		Tag tag = new Tag();

		try
		{
			tag._id = json.getLong("Id");
			tag._entityId = json.getLong("EntityId");
			tag._writerId = json.getLong("WriterId");
			tag._itemId = json.getLong("ItemId");
			tag._linkId = json.getLong("LinkId");
			tag._itemType = TagType.from(json.getInt("ItemType"));
			tag._linkType = TagType.from(json.getInt("LinkType"));
			tag._deleted = json.getBoolean("Deleted");
			tag._portalId = json.getLong("PortalId");
			tag._isMediaTag = json.getBoolean("IsMediaTag");
			tag._getItemCreatorId = json.getLong("getItemCreatorId");
			tag._getItemEntityId = json.getLong("getItemEntityId");
			tag._getTitle = json.getString("getTitle");
			tag._getHyperLink = json.getString("getHyperLink");
			tag._getLinkTitle = json.getString("getLinkTitle");
			tag._getLinkHyperLink = json.getString("getLinkHyperLink");
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Invalid Tag: " + e.getMessage(), false);
			tag = null;
		}

		return tag;
	}

	/**
	 * Expects the parser to sit just after this object's START_OBJECT, as parse(JsonParser) leaves
	 * it, so the depth starts at zero and the END_OBJECT seen at depth zero is this object's own
	 * end. Values go into locals and are copied to the tag only after the walk ends without an
	 * exception, so a failure returns null instead of a partly set tag.
	 */
	public static Tag parseJackson(JsonParser json)
	{
		if (json == null)
			return null;

		Tag tag = new Tag();
		JsonToken token;
		boolean objectEnded = false;
		int objectDepth = 0;
		String scalarName;

		long id = 0;
		long entityId = 0;
		long writerId = 0;
		long itemId = 0;
		long linkId = 0;
		TagType itemType = null;
		TagType linkType = null;
		boolean deleted = false;
		long portalId = 0;
		boolean isMediaTag = false;
		long getItemCreatorId = 0;
		long getItemEntityId = 0;
		String getTitle = "";
		String getHyperLink = "";
		String getLinkTitle = "";
		String getLinkHyperLink = "";

		try
		{
			while (!json.isClosed())
			{
				token = json.nextToken();

				// At end of input nextToken gives null, and switching on a null enum throws, which
				// the catch turns into a null result.
				switch (token)
				{
					// Nested objects raise the depth so their closing braces are not taken as this
					// tag's end. For a tag { Extra { } }, the inner START_OBJECT makes the depth
					// 1, its END_OBJECT brings it back to 0, and the next END_OBJECT ends the tag.
					case START_OBJECT:
					{
						++objectDepth;
						break;
					}
					case END_OBJECT:
					{
						if (objectDepth == 0)
							objectEnded = true;
						else
							--objectDepth;
						break;
					}
					default:
					{
						// Field names arrive as FIELD_NAME tokens, which are not scalars, so only
						// values reach here, and getCurrentName gives the name each value belongs
						// to.
						if (token.isScalarValue())
						{
							// Names match exactly and case sensitively. A known name inside a
							// nested object also matches and overwrites any earlier value.
							scalarName = json.getCurrentName();
							if (scalarName != null)
							{
								switch (scalarName)
								{
									case "Id":
									{
										// Jackson's getValueAs methods convert where they can and
										// fall back to a default instead of throwing, so a badly
										// typed value here does not drop the tag as it would in
										// parse(JsonObject).
										id = json.getValueAsLong();
										break;
									}
									case "EntityId":
									{
										entityId = json.getValueAsLong();
										break;
									}
									case "WriterId":
									{
										writerId = json.getValueAsLong();
										break;
									}
									case "ItemId":
									{
										itemId = json.getValueAsLong();
										break;
									}
									case "LinkId":
									{
										linkId = json.getValueAsLong();
										break;
									}
									case "ItemType":
									{
										itemType = TagType.from(json.getValueAsInt());
										break;
									}
									case "LinkType":
									{
										linkType = TagType.from(json.getValueAsInt());
										break;
									}
									case "Deleted":
									{
										deleted = json.getValueAsBoolean();
										break;
									}
									case "PortalId":
									{
										portalId = json.getValueAsLong();
										break;
									}
									case "IsMediaTag":
									{
										isMediaTag = json.getValueAsBoolean();
										break;
									}
									case "getItemCreatorId":
									{
										getItemCreatorId = json.getValueAsLong();
										break;
									}
									case "getItemEntityId":
									{
										getItemEntityId = json.getValueAsLong();
										break;
									}
									case "getTitle":
									{
										getTitle = json.getValueAsString();
										break;
									}
									case "getHyperLink":
									{
										getHyperLink = json.getValueAsString();
										break;
									}
									case "getLinkTitle":
									{
										getLinkTitle = json.getValueAsString();
										break;
									}
									case "getLinkHyperLink":
									{
										getLinkHyperLink = json.getValueAsString();
										break;
									}
								}
							}
						}
					}
				}

				// Stops on this tag's END_OBJECT, so the caller's next token is whatever follows
				// the object.
				if (objectEnded)
					break;
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Invalid Tag: " + e.getMessage(), false);

			return null;
		}

		tag._id = id;
		tag._entityId = entityId;
		tag._writerId = writerId;
		tag._itemId = itemId;
		tag._linkId = linkId;
		tag._itemType = itemType;
		tag._linkType = linkType;
		tag._deleted = deleted;
		tag._portalId = portalId;
		tag._isMediaTag = isMediaTag;
		tag._getItemCreatorId = getItemCreatorId;
		tag._getItemEntityId = getItemEntityId;
		tag._getTitle = getTitle;
		tag._getHyperLink = getHyperLink;
		tag._getLinkTitle = getLinkTitle;
		tag._getLinkHyperLink = getLinkHyperLink;

		return tag;
	}

	/**
	 * Hands each START_OBJECT to parseJackson, which consumes up to its matching END_OBJECT, so
	 * the first END_ARRAY seen here closes the enclosing array and stops the walk. Tags that fail
	 * are skipped, and an exception here discards the whole list.
	 */
	public static ArrayList<Tag> parse(JsonParser json)
	{
		if (json == null)
			return null;

		ArrayList<Tag> tagList = new ArrayList<>();
		JsonToken token;
		Tag tag;

		try
		{
			while (!json.isClosed())
			{
				token = json.nextToken();

				if (JsonToken.START_OBJECT.equals(token))
				{
					tag = parseJackson(json);

					if (tag != null)
						tagList.add(tag);
				}
				else if (JsonToken.END_ARRAY.equals(token))
					break;
			}
		}
		catch (Exception e)
		{
			Utils.log_e(TAG, "Unable to parse: " + e.getMessage(), false);

			tagList = null;
		}

		return tagList;
	}

	/**
	 * A null element makes the whole result null, while a tag that fails to parse is skipped.
	 */
	public static ArrayList<Tag> parse(JsonArray jsonArray)
	{
		if (jsonArray == null)
			return null;

		ArrayList<Tag> tagList = new ArrayList<>();

		try
		{
			for (int i = 0; i < jsonArray.length(); ++i)
			{
				JsonObject jsonObject = jsonArray.getJsonObject(i);
				if (jsonObject == null)
					return null;

				Tag tag = parse(jsonObject);
				if (tag != null)
					tagList.add(tag);
			}
		}
		catch (Exception e)
		{
			tagList = null;
		}

		return tagList;
	}

	public boolean Deleted()
	{
		return _deleted;
	}

	public boolean IsMediaTag()
	{
		return _isMediaTag;
	}

	public long getEntityId()
	{
		return _entityId;
	}

	public String getGetHyperLink()
	{
		return _getHyperLink;
	}

	public long getGetItemCreatorId()
	{
		return _getItemCreatorId;
	}

	public long getGetItemEntityId()
	{
		return _getItemEntityId;
	}

	public String getGetLinkHyperLink()
	{
		return _getLinkHyperLink;
	}

	public String getGetLinkTitle()
	{
		return _getLinkTitle;
	}

	public String getGetTitle()
	{
		return _getTitle;
	}

	public long getId()
	{
		return _id;
	}

	public long getItemId()
	{
		return _itemId;
	}

	public TagType getItemType()
	{
		return _itemType;
	}

	public long getLinkId()
	{
		return _linkId;
	}

	public TagType getLinkType()
	{
		return _linkType;
	}

	public long getPortalId()
	{
		return _portalId;
	}

	public long getWriterId()
	{
		return _writerId;
	}
}
