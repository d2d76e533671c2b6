/*
 * Records a store purchase for upload. parseFromJSON links it to the stored InAppPurchase named in
 * the server data, and feedMap turns it into the string map sent with the sendTransaction method.
 * The upload status is kept as a short column and mapped to UploadStatus. getByServerId finds a
 * stored transaction through the registered StoreTransaction DAO.
 */
package software.telmevel.common.model;

import de.greenrobot.dao.AbstractDao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.util.SmartDateParser;

public abstract class StoreTransaction extends Model implements BasicModel,
		UploadableModel {
	public abstract Long getInAppPurchaseId();

	protected abstract InAppPurchase getInAppPurchase();

	public abstract void setInAppPurchaseId(Long inAppPurchaseId);

	protected abstract void setInAppPurchase(InAppPurchase inAppPurchase);

	public abstract String getProductCode();

	public abstract void setProductCode(String productCode);

	public abstract String getStatus();

	public abstract void setStatus(String status);

	public abstract String getTransactionId();

	public abstract void setTransactionId(String transactionId);

	public abstract String getCurrencyCode();

	public abstract double getPrice();

	public abstract short getQuantity();

	public abstract void setQuantity(short quantity);

	public abstract void setCurrencyCode(String currencyCode);

	public abstract void setPrice(double price);

	@Override
	public String getUploadMethod() {
		return "sendTransaction";
	}

	@Override
	public void setUploadStatus(UploadStatus uploadStatus) {
		setUploadStatusValue(uploadStatus.getValue());
	}

	/**
	 * The stored short is unboxed and passed to UploadStatus.valueOf, which maps 0 to 3 to
	 * constants and gives null for any other number.
	 */
	@Override
	public UploadStatus getUploadStatus() {
		return UploadStatus.valueOf(getUploadStatusValue().shortValue());
	}

	public abstract Short getUploadStatusValue();

	public abstract void setUploadStatusValue(Short uploadStatusValue);

	public abstract void setTransactionDate(Date transactionDate);

	public abstract Date getTransactionDate();

	/**
	 * Same pattern as InAppPurchase.getByServerId: 0 returns null without a query, otherwise the
	 * first matching row or null.
	 */
	public static StoreTransaction getByServerId(long serverId) {
		StoreTransaction ret = null;
		if (serverId != 0) {
			AbstractDao dao = DaoFinder.getInstance().findDao(
					"StoreTransaction");
			assert (dao != null);
			List list = dao.queryBuilder()
					.where(Model.serverIdProperty.eq(serverId)).limit(1).list();
			if (list != null && list.size() > 0) {
				ret = (StoreTransaction) list.get(0);
			}
		}
		return ret;
	}

	@Override
	public void parseFromJSON(JSONObject object)
			throws RequiredFieldNotFoundException {
		// The base parse runs first, so missing identity fields throw before any transaction field
		// is set.
		super.parseFromJSON(object);
		try {
			// getIdFromObject gives 0 when inAppPurchase or its id is missing, which leaves the
			// link null. When the purchase is found, its product code is copied in as a default.
			InAppPurchase inAppPurchase = InAppPurchase.getByServerId(getIdFromObject(object, "inAppPurchase"));
			setInAppPurchase(inAppPurchase);
			if (inAppPurchase != null) {
				setProductCode(inAppPurchase.getProductCode());
			}
			setTransactionDate(SmartDateParser.parse(object.optString("transactionDate", null)));
			setStatus(JSONUtil.optString(object, "status"));
			setTransactionId(JSONUtil.optString(object, "transactionId", null));
			setCurrencyCode(JSONUtil.optString(object, "currencyCode", null));
			// A productCode present in the JSON overrides the one copied from the linked purchase,
			// so this step must come after the link is set.
			if (object.opt("productCode") != null) {
				setProductCode(object.getString("productCode"));
			}
			setPrice(JSONUtil.parseDouble(object, "price"));
			// quantity defaults to 1 and is narrowed to short.
			setQuantity(JSONUtil.parseInteger(object, "quantity", Integer.valueOf(1)).shortValue());
		} catch (JSONException ex) {
			throw new RequiredFieldNotFoundException(ex);
		}
	}

	@Override
	public void feedMap(Map<String, String> map) {
		super.feedMap(map);
		InAppPurchase inAppPurchase = getInAppPurchase();
		
		map.put("inAppPurchase", inAppPurchase.getServerId().toString());
		map.put("itemName", inAppPurchase.getName());
		map.put("itemNumber", inAppPurchase.getProductCode());
		map.put("status", getStatus());
		map.put("transactionId", getTransactionId());
		map.put("quantity", Short.toString(getQuantity()));
		map.put("price", Double.toString(getPrice()));
		map.put("source", "playstore");
		map.put("productCode", getProductCode());
		if (getTransactionDate() != null) {
			map.put("transactionDate", getRpcStringFromDate(getTransactionDate()));
		}
		map.put("currencyCode", getCurrencyCode());
	}
}
