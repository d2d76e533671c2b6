/*
 * Describes a purchasable product synced from the server: the server's name, product code, price
 * and quantities, plus the store-localised title, description and price. getByServerId finds a
 * stored row through the DAO registered for InAppPurchase. parseFromJSON sets the product fields
 * after the common identity fields.
 */
package software.telmevel.common.model;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.net.JSONUtil;

public abstract class InAppPurchase extends Model implements BasicModel {

	public abstract boolean getPurchasable();

	public abstract void setPurchasable(boolean purchasable);

	public abstract String getPriceLocale();

	public abstract void setPriceLocale(String priceLocale);

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getProductCode();

	public abstract void setProductCode(String productCode);

	public abstract double getPrice();

	public abstract void setPrice(double price);

	public abstract short getQuantity();

	public abstract void setQuantity(short quantity);

	public abstract short getIncludedCustomContents();

	public abstract void setIncludedCustomContents(short customContents);

	public abstract boolean getSubscription();

	public abstract void setSubscription(boolean subscription);

	/**
	 * A server id of 0 means no reference and returns null without a query. Otherwise the first
	 * row whose serverId matches is returned, or null when none does.
	 */
	public static InAppPurchase getByServerId(long serverId) {
		InAppPurchase ret = null;
		if (serverId != 0) {
			AbstractDao dao = DaoFinder.getInstance().findDao("InAppPurchase");
			assert (dao != null);
			List list = dao.queryBuilder()
					.where(Model.serverIdProperty.eq(serverId)).limit(1).list();
			if (list != null && list.size() > 0) {
				ret = (InAppPurchase) list.get(0);
			}
		}
		return ret;
	}

	@Override
	public void parseFromJSON(JSONObject object)
			throws RequiredFieldNotFoundException {
		// The base parse runs first and throws if id, uuid, lastUpdated or dateCreated is missing,
		// before any product field is touched.
		super.parseFromJSON(object);
		try {
			// name, productCode and price are required. quantity defaults to 1,
			// includedCustomContents to 0, and subscription to false.
			setName(object.getString("name"));
			setProductCode(object.getString("productCode"));
			setPrice(object.getDouble("price"));
			// shortValue narrows by wrapping, so a quantity of 70000 is stored as 4464.
			setQuantity(JSONUtil.parseInteger(object, "quantity",
					Integer.valueOf(1)).shortValue());
			setIncludedCustomContents(JSONUtil.parseInteger(object,
					"includedCustomContents", Integer.valueOf(0)).shortValue());
			setSubscription(object.optBoolean("subscription", false));

		} catch (JSONException ex) {
			throw new RequiredFieldNotFoundException(ex);
		}
	}

	public abstract String getLocalizedTitle();

	public abstract void setLocalizedTitle(String localizedTitle);

	public abstract String getLocalizedDescription();

	public abstract void setLocalizedDescription(String localizedDescription);

	public abstract double getLocalizedPrice();

	public abstract void setLocalizedPrice(double localizedPrice);

}
