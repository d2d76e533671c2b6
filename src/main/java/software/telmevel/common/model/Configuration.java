/*
 * Fills a named configuration entry from server JSON. Identity fields are set only while still
 * empty, so parsing an existing record again keeps its server id, UUID and creation date.
 * lastUpdated, dateDisabled and the typed values are overwritten on each parse.
 */
package software.telmevel.common.model;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.util.SmartDateParser;

public abstract class Configuration extends Model implements BasicModel {

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getStringValue();

	public abstract void setStringValue(String stringValue);

	public abstract Date getDateValue();

	public abstract void setDateValue(Date dateValue);

	public abstract Boolean getBooleanValue();

	public abstract void setBooleanValue(Boolean booleanValue);

	public abstract Double getDoubleValue();

	public abstract void setDoubleValue(Double doubleValue);

	public abstract Integer getIntegerValue();

	public abstract void setIntegerValue(Integer integerValue);

	@Override
	public void parseFromJSON(JSONObject object)
			throws RequiredFieldNotFoundException {
		try {
			// This parse does not call Model.parseFromJSON, where uuid, lastUpdated and
			// dateCreated are mandatory; here only id (when no server id is set yet) and name are
			// read with throwing getters.
			if (getServerId() == null) {
				setServerId(object.getLong("id"));
			}
			// When the JSON has no uuid a random one is generated, so this branch never leaves the
			// uuid null.
			if (getUuid() == null) {
				setUuid(JSONUtil.optString(object, "uuid", null));
				if (getUuid() == null) {
					setUuid(UUID.randomUUID().toString());
				}
			}
			// lastUpdated is replaced on every parse and falls back to the current time when the
			// parse gives null.
			setLastUpdated(SmartDateParser.parse(JSONUtil.optString(object,
					"lastUpdated", null)));
			if (getLastUpdated() == null) {
				setLastUpdated(new Date());
			}
			// The creation date is kept once set, and a new record without one gets the current
			// time.
			if (getDateCreated() == null) {
				setDateCreated(SmartDateParser.parse(JSONUtil.optString(object,
						"dateCreated", null)));

				if (getDateCreated() == null) {
					setDateCreated(new Date());
				}
			}

			setDateDisabled(SmartDateParser.parse(JSONUtil.optString(object,
					"dateDisabled", null)));

			setName(object.getString("name"));
			setStringValue(JSONUtil.optString(object, "stringValue", null));
			setDateValue(SmartDateParser.parse(JSONUtil.optString(object,
					"dateValue", null)));
			setBooleanValue(JSONUtil.parseBoolean(object, "booleanValue", null));
			setDoubleValue(JSONUtil.parseDouble(object, "doubleValue", null));
			setIntegerValue(JSONUtil.parseInteger(object, "integerValue", null));
		} catch (JSONException ex) {
			throw new RequiredFieldNotFoundException(ex);
		}
	}

}
