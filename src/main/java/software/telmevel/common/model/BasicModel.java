/*
 * Declares the contract for the persisted entities in this package: a local id, a server id, a
 * UUID and three timestamps, JSON parsing into the entity and its children, and refresh, update
 * and delete of the stored row.
 */
package software.telmevel.common.model;

import java.util.Date;

import org.json.JSONObject;

public interface BasicModel {

	Long getId();

	Long getServerId();

	String getUuid();

	Date getLastUpdated();

	Date getDateCreated();

	Date getDateDisabled();

	void setId(Long id);

	void setServerId(Long serverId);

	void setUuid(String uuid);

	void setLastUpdated(Date lastUpdated);

	void setDateCreated(Date dateCreated);

	void setDateDisabled(Date dateDisabled);

	void parseFromJSON(JSONObject object) throws RequiredFieldNotFoundException;

	void parseChildrenFromJSON(JSONObject object)
			throws RequiredFieldNotFoundException;

	void refresh();

	void update();

	void delete();
}
