package stubs.ops;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Soap;
import stubs.Store;

/**
 * The canteen (OrderingActivity, OrderFormSelect_Activity): the dishes of a meal, the card
 * balance, ordering and the open orders. Records: "dishes" {id, schoolId, foodNum (1 breakfast,
 * 2 lunch, 3 dinner), foodType (荤菜/素菜/其他), name, price, pic}, "canteenAccounts" {userId,
 * cardNo, balance} and "orders" {id, userId, addTime, deliveryTime, orderStatus, dishType,
 * orderType, dishIds, price, state}. An order costs the sum of its dishes' prices, taken from
 * the card's balance; it stays "未完成" (open).
 */
public class CanteenOps {

	static final String OPEN = "未完成";
	static final String[] MEALS = { "早餐", "午餐", "晚餐" };
	static final String[] FOOD_TYPES = { "荤菜", "素菜", "其他" };

	public static void register() {
		Soap.add(Soap.JAVA, "DishesValue", CanteenOps::dishes);
		Soap.add(Soap.JAVA, "getUserInFo", CanteenOps::userInfo);
		Soap.add(Soap.JAVA, "orderAdd", CanteenOps::orderAdd);
		Soap.add(Soap.JAVA, "OrderList", CanteenOps::orderList);
		Soap.add(Soap.CANTEEN, "OrderList", CanteenOps::orderListText);
		Soap.add(Soap.CANTEEN, "UserInFo", CanteenOps::userInfoText);
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list)
			if (value.equals(o.optString(key)))
				return o;
		return null;
	}

	static JSONObject account(Store s, String userId) {
		return find(s.records("canteenAccounts"), "userId", userId);
	}

	static String balance(JSONObject account) {
		return account == null ? "0.00" : account.optString("balance", "0.00");
	}

	/**
	 * DishesValue {FoodNum (meal), SchoolId}: Status 0 with the meal's dishes of the school under
	 * 荤菜, 素菜 and 其他 ({id, DishName, Price, Pic, FoodType}); Status 1 when the meal has none.
	 */
	static String dishes(Soap.Call c) throws Exception {
		String meal = c.get("FoodNum").trim(), school = c.get("SchoolId").trim();
		JSONObject r = Fmt.ok();
		for (String t : FOOD_TYPES)
			r.put(t, new JSONArray());
		boolean any = false;
		for (JSONObject d : c.store().records("dishes"))
			if (meal.equals(d.optString("foodNum")) && school.equals(d.optString("schoolId"))) {
				JSONObject o = new JSONObject();
				o.put("id", d.optString("id"));
				o.put("DishName", d.optString("name"));
				o.put("Price", d.optString("price"));
				o.put("Pic", d.optString("pic"));
				o.put("FoodType", d.optString("foodType"));
				JSONArray a = r.optJSONArray(d.optString("foodType"));
				(a != null ? a : r.getJSONArray("其他")).put(o);
				any = true;
			}
		if (!any)
			r.put("Status", "1");
		return r.toString();
	}

	/** getUserInFo {UserId}: Status 0 with UserInFo [{myName, userid, Accountbalance}]; Status 1 for an unknown user. */
	static String userInfo(Soap.Call c) throws Exception {
		Store s = c.store();
		Store.User u = s.user(c.get("UserId").trim());
		if (u == null)
			return "{\"Status\":\"1\"}";
		JSONObject o = new JSONObject();
		o.put("myName", u.myName);
		o.put("userid", u.id);
		o.put("Accountbalance", balance(account(s, u.id)));
		JSONObject r = Fmt.ok();
		r.put("UserInFo", new JSONArray().put(o));
		return r.toString();
	}

	/**
	 * orderAdd {userid, Addtime, Deliverytime, Orderstatus, OrderPrice, DishType, Ordertype,
	 * DishID1..5 (0 = none)}: stores the order and takes its price, the sum of the dishes'
	 * prices, from the card's balance. Status 1 when the user has no card, a dish is unknown, no
	 * dish or no delivery day is given, or the balance is too low.
	 */
	static String orderAdd(Soap.Call c) throws Exception {
		Store s = c.store();
		String userId = c.get("userid").trim();
		synchronized (s) {
			JSONObject account = account(s, userId);
			List<JSONObject> dishes = new ArrayList<JSONObject>();
			for (int i = 1; i <= 5; i++) {
				String id = String.valueOf(c.get("DishID" + i)).trim();
				if (id.length() == 0 || id.equals("0") || id.equals("null"))
					continue;
				JSONObject d = find(s.records("dishes"), "id", id);
				if (d == null)
					return "{\"Status\":\"1\"}";
				dishes.add(d);
			}
			String day = String.valueOf(c.get("Deliverytime")).trim();
			if (account == null || dishes.isEmpty() || day.length() == 0 || day.equals("null"))
				return "{\"Status\":\"1\"}";
			BigDecimal price = BigDecimal.ZERO;
			JSONArray ids = new JSONArray();
			for (JSONObject d : dishes) {
				price = price.add(new BigDecimal(d.optString("price", "0")));
				ids.put(d.optString("id"));
			}
			BigDecimal left = new BigDecimal(balance(account)).subtract(price);
			if (left.signum() < 0)
				return "{\"Status\":\"1\"}";
			account.put("balance", left.setScale(2).toPlainString());
			JSONObject o = new JSONObject();
			o.put("id", s.newId());
			o.put("userId", userId);
			o.put("addTime", c.get("Addtime"));
			o.put("deliveryTime", day);
			o.put("orderStatus", c.get("Orderstatus"));
			o.put("dishType", c.get("DishType"));
			o.put("orderType", c.get("Ordertype"));
			o.put("dishIds", ids);
			o.put("price", price.setScale(2).toPlainString());
			o.put("state", OPEN);
			s.records("orders").add(o);
		}
		return Fmt.ok().toString();
	}

	/** The user's orders in the given state. */
	static List<JSONObject> orders(Store s, String userId, String state) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (s) {
			for (JSONObject o : s.records("orders"))
				if (userId.equals(o.optString("userId")) && state.equals(o.optString("state")))
					out.add(o);
		}
		return out;
	}

	/** The meal's name (早餐/午餐/晚餐) for DishType 1..3. */
	static String meal(JSONObject order) {
		String t = order.optString("dishType");
		for (int i = 0; i < MEALS.length; i++)
			if (t.equals(String.valueOf(i + 1)))
				return MEALS[i];
		return t;
	}

	/** The order's dish names, joined by "、". */
	static String dishNames(Store s, JSONObject order) {
		StringBuilder b = new StringBuilder();
		JSONArray ids = order.optJSONArray("dishIds");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject d = find(s.records("dishes"), "id", ids.optString(i));
			if (d != null)
				b.append(b.length() > 0 ? "、" : "").append(d.optString("name"));
		}
		return b.toString();
	}

	/** OrderList {UserId, StateValue}: Status 0 with OrderList [{Addtime, Deliverytime, DishType, OrderPrice, DishName}]. */
	static String orderList(Soap.Call c) throws Exception {
		Store s = c.store();
		JSONArray a = new JSONArray();
		for (JSONObject o : orders(s, c.get("UserId").trim(), c.get("StateValue").trim())) {
			JSONObject r = new JSONObject();
			r.put("Addtime", o.optString("addTime"));
			r.put("Deliverytime", o.optString("deliveryTime"));
			r.put("DishType", meal(o));
			r.put("OrderPrice", o.optString("price"));
			r.put("DishName", dishNames(s, o));
			a.put(r);
		}
		JSONObject r = Fmt.ok();
		r.put("OrderList", a);
		return r.toString();
	}

	/**
	 * OrderList(userid, StateValue) on the canteen service: one record per order, records joined
	 * by "!@", fields by "!": id, order day, delivery day, order status, meal, price, dishes.
	 */
	static String orderListText(Soap.Call c) {
		Store s = c.store();
		StringBuilder b = new StringBuilder();
		for (JSONObject o : orders(s, c.get("userid").trim(), c.get("StateValue").trim()))
			b.append(b.length() > 0 ? "!@" : "").append(String.join("!", o.optString("id"), o.optString("addTime"),
					o.optString("deliveryTime"), o.optString("orderStatus"), meal(o), o.optString("price"),
					dishNames(s, o)));
		return b.toString();
	}

	/** UserInFo(UserId) on the canteen service: name!userId!cardNo!balance; "" without a card. */
	static String userInfoText(Soap.Call c) {
		Store s = c.store();
		Store.User u = s.user(c.get("UserId").trim());
		JSONObject account = u == null ? null : account(s, u.id);
		if (account == null)
			return "";
		return String.join("!", u.myName, u.id, account.optString("cardNo"), balance(account));
	}
}
