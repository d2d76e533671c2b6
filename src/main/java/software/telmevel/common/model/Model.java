/*
 * Base class for the entities. Its methods cast this to BasicModel, so a subclass has to implement
 * that interface. It supplies the strict identity parse from JSON, the id and uuid entries of an
 * upload map, and the date format used in request strings.
 */
package software.telmevel.common.model;

import android.annotation.SuppressLint;

import de.greenrobot.dao.Property;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.util.SmartDateParser;

public class Model {
	@SuppressLint("SimpleDateFormat")
	protected static final SimpleDateFormat rpcDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	/**
	 * Formats with the shared pattern of date, T, time with milliseconds and numeric zone offset;
	 * a null date gives null.
	 */
	public String getRpcStringFromDate(Date date) {
		return (date == null ? null : rpcDateFormat.format(date));
	}

	/**
	 * Shared greenDAO property for the SERVER_ID column, used by the getByServerId queries; it is
	 * not marked as a primary key.
	 */
	public static Property serverIdProperty = new Property(0, Long.class,
			"serverId", false, "SERVER_ID");

	/**
	 * id, uuid, lastUpdated and dateCreated are required and overwrite current values, while
	 * dateDisabled is optional.
	 */
	public void parseFromJSON(JSONObject object)
			throws RequiredFieldNotFoundException {
		BasicModel me = (BasicModel) this;
		try {
			me.setServerId(object.getLong("id"));
			me.setUuid(object.getString("uuid"));
			me.setLastUpdated(SmartDateParser.parse(object
					.getString("lastUpdated")));
			me.setDateCreated(SmartDateParser.parse(object
					.getString("dateCreated")));
			me.setDateDisabled(SmartDateParser.parse(JSONUtil.optString(object,
					"dateDisabled", null)));
		} catch (JSONException ex) {
			throw new RequiredFieldNotFoundException(ex);
		}
	}

	public void parseChildrenFromJSON(JSONObject object)
			throws RequiredFieldNotFoundException {
	}

	/**
	 * Adds id and uuid only when they are set; subclasses call this first and then add their own
	 * fields.
	 */
	public void feedMap(Map<String, String> map) {
		BasicModel me = (BasicModel) this;
		Long serverId = me.getServerId();
		if (serverId != null) {
			map.put("id", serverId.toString());
		}
		String uuid = me.getUuid();
		if (uuid != null) {
			map.put("uuid", uuid);
		}
	}

	/**
	 * Reads id from the object itself, or from its nested subObject when one is named. A missing
	 * or mistyped field gives 0, which the getByServerId lookups treat as no reference.
	 */
	protected static long getIdFromObject(JSONObject object, String subObject) {
		long ret = 0;
		try {
			object = (subObject != null ? object.getJSONObject(subObject)
					: object);
			ret = object.getLong("id");
		} catch (JSONException e) {
			ret = 0;
		}

		return ret;
	}

	/**
	 * Deletes only this row; subclasses can override it to remove dependent rows as well.
	 */
	public void deleteTree() {
		((BasicModel) this).delete();
	}
}
