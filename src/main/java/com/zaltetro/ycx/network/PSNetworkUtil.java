/*
 * Builds request bodies for the app's mobile service and posts them all to one endpoint, where an
 * "action" field names the server operation. Each public method fills a JSON object and hands its
 * text to one of two private apiSendRequest overloads. The org.json JSONObject, the Gson
 * JsonObject or a Gson-serialized entity can supply that object. One overload is asynchronous and
 * reports through an AjaxCallBack; the other blocks and returns the response text. Both first
 * attach getCommonParams, the login and device fields, and refuse to send when those cannot be
 * built. The singleton keeps no request state, so calls may come in any order.
 */
package com.zaltetro.ycx.network;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltatia.mobile.leviathan.entity.PSAddressInfo;
import com.jaltatia.mobile.leviathan.entity.PSConfirmOrder;
import com.jaltatia.mobile.leviathan.entity.PSProdTypeInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.EncryptedUtils;
import com.jaltatia.mobile.leviathan.utils.PackageUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.entity.order.ConfirmOrder;
import com.zaltetro.ycx.entity.params.AddressParams;
import com.zaltetro.ycx.entity.params.GetCommentListParams;
import com.zaltetro.ycx.entity.params.GetLikeProductParams;
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.util.DeviceUuidFactory;
import com.zaltetro.ycx.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the lazily created instance there are no fields. Every call builds a fresh JSON
 * object and a fresh FinalHttp, so nothing is carried from one request to the next.
 */
public class PSNetworkUtil {

	/**
	 * Private, so the only instance is the one handed out by getInstance.
	 */
	private PSNetworkUtil() {
		super();
	}

	/**
	 * Returns the runtime class's simple name, which serves as the Log tag in the senders and in
	 * the order methods.
	 */
	protected String getTAG() {
		return getClass().getSimpleName();
	}

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static PSNetworkUtil _instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PSNetworkUtil getInstance() {
		if (_instance == null) {
            _instance = new PSNetworkUtil();
		}
		return _instance;
	}

	/**
	 * Sends the "login" action, and loginType picks the body. With "0" the body holds typeId,
	 * phoneNumber and the password passed through EncryptedUtils.getMD5Str. With "1" it holds
	 * typeId and openId, taken from loginTypeID. Any other value, say "2", sends typeId alone, and
	 * loginName, loginPwd and loginTypeID go unused.
	 */
	public void apiLogin(Context context, String loginName, String loginPwd,
			String loginType, String loginTypeID, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("typeId", loginType);
			// equalsIgnoreCase on a constant never throws, so a null loginType simply matches
			// neither branch.
			if ("0".equalsIgnoreCase(loginType)) {
				jsonParam.put("phoneNumber", loginName);
				jsonParam.put("password", EncryptedUtils.getMD5Str(loginPwd));
			} else if ("1".equalsIgnoreCase(loginType)) {
				jsonParam.put("openId", loginTypeID);
			}
		} catch (JSONException e) {
			// This is the failure convention most callback methods follow: the stack trace is
			// printed, then onFailure gets the exception, code -1 and a label naming the API. The
			// method then returns before any request is made.
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_LOGIN");
			}
			return;
		}
		apiSendRequest(context, "login", jsonParam.toString(), null,
				callBack);
	}

	/**
	 * Produces the same body as apiLogin with type "1". It is equivalent to apiLogin(context,
	 * null, null, "1", openId, callBack).
	 */
	public void apiLoginByWechat(Context context, String openId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("typeId", "1");
			jsonParam.put("openId", openId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_LOGIN");
			}
			return;
		}
		apiSendRequest(context, "login", jsonParam.toString(), null,
				callBack);
	}

	/**
	 * Asks the server to send an SMS code to phoneNumber. verifyType is forwarded under the key
	 * "type", not "verifyType" as in apiCheckSMS.
	 */
	public void apiGetVerifyCode(Context context, String phoneNumber,
			String verifyType, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phoneNumber", phoneNumber);
			jsonParam.put("type", verifyType);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_SMS_SEND");
			}
			return;
		}
		apiSendRequest(context, "sendSMS", jsonParam.toString(),
				null, callBack);
	}

	public void apiCheckSMS(Context context, String phoneNumber, String password,
			String verifyCode, String verifyType, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phoneNumber", phoneNumber);
			// The password is hashed and included only when verifyType is F, R or D, in either
			// case. For any other type the password argument is ignored. Util.checkNullStr runs
			// first, so the hash is computed on its result rather than on the raw argument.
			if ("F".equalsIgnoreCase(verifyType)
					|| "R".equalsIgnoreCase(verifyType)
					|| "D".equalsIgnoreCase(verifyType)) {
				jsonParam.put("password",
						EncryptedUtils.getMD5Str(Util.checkNullStr(password)));
			}
			jsonParam.put("verifyCode", verifyCode);
			jsonParam.put("verifyType", verifyType);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_CHECK_SMS");
			}
			return;
		}
		apiSendRequest(context, "checkSMS", jsonParam.toString(),
				null, callBack);
	}
	
	/**
	 * Callback form of the "my" action for userId. The blocking overload below sends the same
	 * body.
	 */
	public void apiGetMoneyAndCouponInfo(Context context, String userId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_MONEY_AND_COUPON_INFO");
			}
			return;
		}
		apiSendRequest(context, "my",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Blocking form. It returns "-1" when the body or the common params cannot be built, and ""
	 * when postSync yields null; otherwise it returns the response text. The calling thread waits
	 * until postSync returns.
	 */
	public String apiGetMoneyAndCouponInfo(Context context, String userId) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "-1";
		}
		return apiSendRequest(context, "my",
				jsonParam.toString(), null);
	}

	
	public void apiGetCouponsList(Context context, String userId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_COUPONS_LIST");
			}
			return;
		}
		apiSendRequest(context, "getCouponsList",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiAddCoupons(Context context, String userId, String code,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
			jsonParam.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_ADD_COUPONS");
			}
			return;
		}
		apiSendRequest(context, "addCoupons", jsonParam.toString(),
				null, callBack);
	}
	
	/**
	 * Sends an empty object, whose text is "{}", as params. The server receives only the action
	 * and the common params.
	 */
	public void apiGetProductTypeList(Context context, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		apiSendRequest(context, "getProductTypeList",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * The three typeId list methods differ only in the action they name. Each sends a single
	 * "typeId" key.
	 */
	public void apiGetProductList(Context context, String typeId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("typeId", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_PRODUCT_LIST");
			}
			return;
		}
		apiSendRequest(context, "getProductList",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiGetNormalProductList(Context context, String typeId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("typeId", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_NORMAL_PRODUCT_LIST");
			}
			return;
		}
		// The action string is sent exactly as written, and the server matches on that text.
		apiSendRequest(context, "getNomalProductList",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiGetAllProductList(Context context, String typeId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("typeId", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_ALL_PRODUCT_LIST");
			}
			return;
		}
		apiSendRequest(context, "getAllProductList",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiGetCartList(Context context, String userId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_CART_LIST");
			}
			return;
		}
		apiSendRequest(context, "getCartList",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Blocking twin of the callback form above, with the same "-1" / "" / response-text return
	 * convention as apiGetMoneyAndCouponInfo.
	 */
	public String apiGetCartList(Context context, String userId) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "-1";
		}
		return apiSendRequest(context, "getCartList",
				jsonParam.toString(), null);
	}
	
	/**
	 * Uploads the whole cart under "cartList". A null list is sent as an empty array, so the
	 * server always sees the key.
	 */
	public void apiSynCart(Context context, String userId, List<PSProductInfo> synCartArr, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
		    jsonParam.put("userId", userId);
            JSONArray arr = null;
            if (synCartArr == null) {
                arr = new JSONArray();
            } else {
                Gson gson = new Gson();
                // Gson writes the list to text and JSONArray parses that text back, so cartList
                // nests as a real JSON array. Putting the Gson string directly would send it as
                // one quoted string value.
                arr = new JSONArray(gson.toJson(synCartArr));
            }
            jsonParam.put("cartList", arr);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_SYN_CART");
			}
			return;
		}
		apiSendRequest(context, "synCart",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Blocking twin of the method above. A JSONException makes it return "-1"; otherwise it
	 * returns the sync sender's result.
	 */
	public String apiSynCart(Context context, String userId, List<PSProductInfo> synCartArr) {
	    JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userId", userId);
            JSONArray arr = null;
            if (synCartArr == null) {
                arr = new JSONArray();
            } else {
                Gson gson = new Gson();
                arr = new JSONArray(gson.toJson(synCartArr));
            }
            jsonParam.put("cartList", arr);
        } catch (JSONException e) {
            e.printStackTrace();
            return "-1";
        }
        return apiSendRequest(context, "synCart", jsonParam.toString(), null);
	}
	
	/**
	 * Sends userId, the only key in the body, under "getAddressList".
	 */
	public void apiGetAddressList(Context context, String userId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_ADDRESS_LIST");
			}
			return;
		}
		apiSendRequest(context, "getAddressList",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Uses a Gson JsonObject with no properties, whose toString is "{}" like the org.json
	 * variants. No userId goes in params; the only user field sent is loginId in the common
	 * params.
	 */
	public void apiGetAddressList2(Context context, AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        apiSendRequest(context, "getAddressList_V2_3",
                jsonParam.toString(), null, callBack);
    }
	
	/**
	 * Any exception while building is swallowed without logging. The request is still sent with
	 * whatever keys were put before the failure.
	 */
	public void apiEditOrderDate(Context context, String orderId,
			String orderDate, String orderTime, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("orderDate", orderDate);
			jsonParam.put("orderTime", orderTime);
		} catch (Exception e) {
		}
		apiSendRequest(context, "updateOrderTime",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Each argument maps onto one key; userGender goes under "gender". Coordinates are sent as
	 * strings here. With org.json, putting a null value removes the key, so a null argument leaves
	 * that key out of the body.
	 */
	public void apiAddAddress(Context context, String userId,
			String userName, String userGender, String phoneNumber,
			String addressProvince, String addressCity, String addressCityCode,
			String addressArea, String addressAreaCode, String addressStreet,
			String address, String flag, String addressLng, String addressLat,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
			jsonParam.put("userName", userName);
			jsonParam.put("gender", userGender);
			jsonParam.put("phoneNumber", phoneNumber);
			jsonParam.put("province", addressProvince);
			jsonParam.put("city", addressCity);
			jsonParam.put("cityCode", addressCityCode);
			jsonParam.put("area", addressArea);
			jsonParam.put("areaCode", addressAreaCode);
			jsonParam.put("street", addressStreet);
			jsonParam.put("address", address);
			jsonParam.put("flag", flag);
			jsonParam.put("addressLng", addressLng);
			jsonParam.put("addressLat", addressLat);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_ADD_ADDRESS");
			}
			return;
		}
		apiSendRequest(context, "addAddress",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Sends the same keys as apiAddAddress plus "id", all read from info. Every text field except
	 * id and userId passes through Util.checkNullStr before it is put. A null info throws
	 * NullPointerException at getId, before any request or callback.
	 */
	public void apiUpdateAddress(Context context, PSAddressInfo info,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("id", info.getId());
			jsonParam.put("userId", info.getUserId());
			jsonParam.put("userName", Util.checkNullStr(info.getUserName()));
			jsonParam.put("gender", Util.checkNullStr(info.getGender()));
			jsonParam.put("phoneNumber", Util.checkNullStr(info.getPhoneNumber()));
			jsonParam.put("province", Util.checkNullStr(info.getProvince()));
			jsonParam.put("city", Util.checkNullStr(info.getCity()));
			jsonParam.put("cityCode", Util.checkNullStr(info.getCityCode()));
			jsonParam.put("area", Util.checkNullStr(info.getArea()));
			jsonParam.put("areaCode", Util.checkNullStr(info.getAreaCode()));
			jsonParam.put("street", Util.checkNullStr(info.getStreet()));
			jsonParam.put("address", Util.checkNullStr(info.getAddress()));
			jsonParam.put("flag", Util.checkNullStr(info.getFlag()));
			jsonParam.put("addressLng", Util.checkNullStr(info.getAddressLng()));
			jsonParam.put("addressLat", Util.checkNullStr(info.getAddressLat()));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_UPDATE_ADDRESS");
			}
			return;
		}
		apiSendRequest(context, "updateAddress",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiDeleteAddress(Context context, String id,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_DELETE_ADDRESS");
			}
			return;
		}
		apiSendRequest(context, "deleteAddress",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Serializes the whole PSConfirmOrder with Gson and sends it as the params string, with no
	 * wrapper object. A null order becomes the text "null" and is still sent. Both log lines check
	 * for null before calling toString.
	 */
	public void apiOrder(Context context, PSConfirmOrder order,
			AjaxCallBack callBack) {
	    Gson mGson = new Gson();
        String json = mGson.toJson(order);
        Log.d(getTAG(), "apiOrder->" + (order == null ? "null" : order.toString()));
        Log.e("KA", "apiOrder->" + (order == null ? "null" : order.toString()));
	    apiSendRequest(context, "order",
                json, null, callBack);
	}
	
	/**
	 * start and end are forwarded unchanged as strings. Only queryId gets a default.
	 */
	public void apiGetOrderList(Context context, String userId, String typeId,
			String start, String end, String queryId, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("userId", userId);
			jsonParam.put("typeId", typeId);
			jsonParam.put("start", start);
			jsonParam.put("end", end);
			// An empty or null queryId is sent as "0". For example, queryId "" gives
			// "queryId":"0", while "15" is sent as is.
			jsonParam.put("queryId", TextUtils.isEmpty(queryId) ? "0" : queryId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_ORDER_LIST");
			}
			return;
		}
		apiSendRequest(context, "getOrderList",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiGetOrderDetail(Context context, String orderId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_GET_ORDER_DETAIL");
			}
			return;
		}
		apiSendRequest(context, "getOrderDetail",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * wxPayType is sent under "typeId", the same key apiAlipay uses for its type.
	 */
	public void apiWxPay(Context context, String orderId, String wxPayType,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("typeId", wxPayType);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_WX_PAY");
			}
			return;
		}
		apiSendRequest(context, "wxPay", jsonParam.toString(),
				null, callBack);
	}
	
	/**
	 * The Alipay request uses the action "securePay".
	 */
	public void apiAlipay(Context context, String orderId, String alipayType,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("typeId", alipayType);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_ALIPAY");
			}
			return;
		}
		apiSendRequest(context, "securePay", jsonParam.toString(),
				null, callBack);
	}
	
	/**
	 * The payment password goes through the same EncryptedUtils.getMD5Str helper as
	 * apiSetPayPassword. Setting a password and paying with it therefore produce the same string.
	 */
	public void apiBanlancePay(Context context, String orderId, String userId,
			String password, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("userId", userId);
			jsonParam.put("password", EncryptedUtils.getMD5Str(password));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_BALANCE_PAY");
			}
			return;
		}
		apiSendRequest(context, "balancePay",
				jsonParam.toString(), null, callBack);
	}

    /**
     * The amount travels as the caller's string, with no numeric parsing or formatting here.
     */
    public void apiRecharge(Context context, String userId, String money, String payType, AjaxCallBack callBack) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("userId", userId);
            jsonParam.put("money", money);
            jsonParam.put("payType", payType);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailure(e, -1,
                        "JSON Build Exception->API_BALANCE_PAY");
            }
            return;
        }
        apiSendRequest(context, "recharge", jsonParam.toString(), null, callBack);
    }
    
    /**
     * Carries only money and payType, with no user or order id. The user is known only through the
     * common params.
     */
    public void apiRefund(Context context, String money, String payType, AjaxCallBack callBack) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("money", money);
            jsonParam.put("payType", payType);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFailure(e, -1,
                        "JSON Build Exception->API_BALANCE_PAY");
            }
            return;
        }
        apiSendRequest(context, "refund", jsonParam.toString(), null, callBack);
    }

    /**
     * Empty-body request; the reply comes only through callBack.
     */
    public void apiInitRefund(Context context, AjaxCallBack callBack) {
        JSONObject jsonParam = new JSONObject();
        apiSendRequest(context, "initRefund", jsonParam.toString(), null, callBack);
    }

	/**
	 * This method attaches no file. picPath is only text, sent under "imgUrl".
	 */
	public void apiOrderRate(Context context, String orderId,
			String productQa, String service, String remarks, String picPath,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("productQa", productQa);
			jsonParam.put("service", service);
			jsonParam.put("remarks", remarks);
			jsonParam.put("imgUrl", picPath);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_ORDER_RATE");
			}
			return;
		}
		apiSendRequest(context, "rate_V2_1",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Follows the same pattern as apiSynCart: a null list becomes an empty "pdtTypeList" array,
	 * and otherwise the Gson text is parsed back into a JSONArray so it nests as an array.
	 */
	public void apiCheckPrice(Context context, List<PSProdTypeInfo> pdtTypeArr,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			JSONArray arr = null;
			if (pdtTypeArr == null) {
				arr = new JSONArray();
			} else {
				Gson gson = new Gson();
				arr = new JSONArray(gson.toJson(pdtTypeArr));
			}
			jsonParam.put("pdtTypeList", arr);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_CHECK_PRICE");
			}
			return;
		}
		apiSendRequest(context, "checkPrice",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiCancelOrder(Context context, String orderId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_CANCEL_ORDER");
			}
			return;
		}
		// The action string "cancalOrder" is sent exactly as written. The blocking overload below
		// uses the same string.
		apiSendRequest(context, "cancalOrder",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Blocking twin. It returns "-1" on a build error; otherwise it returns the sync sender's
	 * result.
	 */
	public String apiCancelOrder(Context context, String orderId) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "-1";
		}
		return apiSendRequest(context, "cancalOrder",
				jsonParam.toString(), null);
	}
	
	public void apiDeleteOrder(Context context, String orderId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_DELETE_ORDER");
			}
			return;
		}
		apiSendRequest(context, "deleteOrder",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiFeedback(Context context, String feedback,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("feedback", feedback);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_FEEDBACK");
			}
			return;
		}
		apiSendRequest(context, "feedback", jsonParam.toString(),
				null, callBack);
	}
	
	public void apiShareLink(Context context, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		apiSendRequest(context, "share",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Only the hashed password is sent. The account is identified solely by the common params.
	 */
	public void apiSetPayPassword(Context context, String payPassword,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("password", EncryptedUtils.getMD5Str(payPassword));
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_SET_PAY_PASSWORD");
			}
			return;
		}
		apiSendRequest(context, "setPayPassword",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Requests the "getIndexAd" action with an empty body.
	 */
	public void apiGetIndexAt(Context context, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		apiSendRequest(context, "getIndexAd",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiGetAreaConfig(Context context, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		apiSendRequest(context, "getAreaConfig",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiInitRecharge(Context context, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		apiSendRequest(context, "initRecharge",
				jsonParam.toString(), null, callBack);
	}
	/**
	 * Build errors are only logged, and the request still goes out, without the city key in that
	 * case. The init method further down sends the same action and body using Gson.
	 */
	public void apiInit(Context context, String city,AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "json parse error", e);
		}
		apiSendRequest(context, "init",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Same shape as apiInit, differing only in the action name.
	 */
	public void apiShoes(Context context, String city,AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "json parse error", e);
		}
		apiSendRequest(context, "shoes",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Same shape as apiInit and apiShoes, with the "bag" action.
	 */
	public void apiBag(Context context, String city,AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "json parse error", e);
		}
		
		apiSendRequest(context, "bag",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * The failure label is API_SET_PAY_PASSWORD, as in apiGetCouponsByShare and apiSetPayPassword,
	 * so a log line with that label can come from any of the three.
	 */
	public void apiGetShareOrderUrl(Context context, String orderId, String type, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_SET_PAY_PASSWORD");
			}
			return;
		}
		apiSendRequest(context, "getShareOrderUrl_V2_2", jsonParam.toString(), null, callBack);
	}

	public void apiGetCouponsByShare(Context context, String orderId,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onFailure(e, -1,
						"JSON Build Exception->API_SET_PAY_PASSWORD");
			}
			return;
		}
		apiSendRequest(context, "getCouponsByShare",
				jsonParam.toString(), null, callBack);
	}

	/**
	 * Unlike apiCheckSMS, the password arrives already hashed and is put unchanged for every
	 * verify type. inviteCode is added. Build errors are logged and the request is sent
	 * regardless.
	 */
	public void apiCheckSMSV2_1(Context context, String phoneNumber,
			String hashPwd, String code, String type,String inviteCode,
			AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phoneNumber", phoneNumber);
			jsonParam.put("password", hashPwd);
			jsonParam.put("verifyCode", code);
			jsonParam.put("verifyType", type);
			jsonParam.put("inviteCode", inviteCode);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "json exception", e);
		}
		
		apiSendRequest(context, "checkSMS_V2_1",
				jsonParam.toString(), null, callBack);
	}
	
	public void apiGetInviteCode(Context context, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		apiSendRequest(context, "getInviteCode",
				jsonParam.toString(), null, callBack);
	}
	
	/**
	 * Build errors are logged under the tag "TAG", and the request is sent with whatever keys were
	 * put.
	 */
	public void apiGetCouponsByShareType(Context context, String orderId, String type, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("type", type);
			jsonParam.put("orderId", orderId);
		} catch (JSONException e1) {
			e1.printStackTrace();
			Log.i("TAG", "json exception", e1);
		}
		
		apiSendRequest(context, "getCouponsByShareType", jsonParam.toString(), null, callBack);
	}

	/**
	 * queryId is forwarded as given, with no "0" default as in apiGetOrderList.
	 */
	public void apiGetReputationList(Context context, String start, String end,String queryId, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("start", start);
			jsonParam.put("end", end);
			jsonParam.put("queryId", queryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		apiSendRequest(context, "getReputationList", jsonParam.toString(), null, callBack);
	}

	/**
	 * On a build error a short "json error" toast is shown and the request is still sent.
	 */
	public void apiGetSystemMessageList(Context context, String time, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
			Util.showShortToast(context, "json error");
		}
		apiSendRequest(context, "getSystemMessageList", jsonParam.toString(), null, callBack);
	}

	/**
	 * Blocking image upload. It resolves the file location, then lets the sync sender process and
	 * attach the image. The return follows the sync sender's convention.
	 */
	public String apiUploadImg(Context context,String filePath) {
		JSONObject jsonParam = new JSONObject();
		File f;
		// A path containing "/storage/" is taken as complete, and anything else is treated as a
		// name under the image folder on external storage. For example, "a.jpg" resolves to
		// <external storage>/yicaxie/image/a.jpg, while "/storage/emulated/0/x.jpg" is used
		// unchanged. A null filePath throws NullPointerException here.
		if (filePath.contains("/storage/")) {
			f = new File(filePath);
		} else {
			f = new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/"+filePath);
		}
		 
		String path = null;
		try {
			// getAbsolutePath does not check that the file exists. A missing file shows up only
			// inside the sync sender, where the request is then posted without it.
			path = f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		}
		// The params body is "{}". The image rides along in the "files" form field.
		return apiSendRequest(context, "uploadImg",jsonParam.toString(), path);
	}

	
	/**
	 * dataParams is the amount and is sent under "money". Build errors are only logged.
	 */
	public void apiCash(Context context, String dataParams, String alipayAccount,String userName,String payType, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("money", dataParams);
			jsonParam.put("alipayAccount", alipayAccount);
			jsonParam.put("userName", userName);
			jsonParam.put("payType", payType);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "json exception", e);
		}
		
		apiSendRequest(context, "cash", jsonParam.toString(), null, callBack);
	}

	/**
	 * Sends an empty string rather than "{}" as params; apiInitCash and apiInitRefundApply do the
	 * same.
	 */
	public void apiGetCashList(Context context,AjaxCallBack callBack) {
		apiSendRequest(context, "getCashList", "", null, callBack);
	}
	
	public void apiInitCash(Context context,AjaxCallBack callBack) {
		apiSendRequest(context, "initCash", "", null, callBack);
	}

	/**
	 * All three values are forwarded as strings. Build errors are logged and the request is still
	 * sent.
	 */
	public void apiGetCash(Context context, String orderId,String type, String orderType, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("type", type);
			jsonParam.put("orderType", orderType);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "dataParams error", e);
		}
		
		apiSendRequest(context, "getCash", jsonParam.toString(), null, callBack);
	}
	
	public void apiInitRefundApply(Context context, AjaxCallBack callBack) {
		apiSendRequest(context, "initRefundApply", "", null, callBack);
	}
	
	public void apiRefundV2_2(Context context, String orderId,String money, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("money", money);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		apiSendRequest(context, "refund_V2_2", jsonParam.toString(), null, callBack);
	}

	/**
	 * refundType is sent under "refundApplyType". A build error is logged without a stack trace
	 * and the request proceeds.
	 */
	public void apiRefundApply(Context context, String orderId, String refundType,String remarks, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("orderId", orderId);
			jsonParam.put("refundApplyType", refundType);
			jsonParam.put("remarks", remarks);
		} catch (JSONException e) {
			Log.i("TAG", "json convert exception", e);
		}
		
		apiSendRequest(context, "refundApply", jsonParam.toString(), null, callBack);
	}

	/**
	 * The code is sent under "code", the same key apiAddCoupons uses.
	 */
	public void apiRechargeCode(Context context, String rechargeCode, AjaxCallBack callBack) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("code", rechargeCode);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("TAG", "JSONException", e);
		}
		
		apiSendRequest(context, "rechargeCode", jsonParam.toString(), null, callBack);
	}
	
	//同步请求，可附带图片文件，返回响应内容
	private String apiSendRequest(Context context, String action,
			String paramsStr, String filePath, int ... timeoutArr) {
		// If getCommonParams fails it returns "", and this method then returns "-1" without
		// contacting the server. That is the same marker the public blocking methods use for their
		// own build errors.
		String commonParams = getCommonParams(context);
		if (TextUtils.isEmpty(commonParams)) {
			Log.e(getTAG(), "apiSendRequest->commonParams is empty.");
            return "-1";
		}
		// The form always carries three fields: action names the server operation, commonParams
		// holds the login and device JSON, and params holds the per-call JSON text.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("action", action);
		ajaxParams.put("commonParams", commonParams);
		ajaxParams.put("params", paramsStr);
		// The file goes through ImageUtils.getimage before upload. If that returns null the file
		// is skipped, and a FileNotFoundException is only printed. In both cases the form is still
		// posted without a file.
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File f = ImageUtils.getimage(filePath);
				if (f != null) {
					ajaxParams.put("files", f);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// A new FinalHttp is made per call, so the timeout configured here affects only this
		// request.
		FinalHttp http = new FinalHttp();
		int timeout = 30000;
		// timeoutArr is the varargs tail. Callers that pass nothing get an empty array and the
		// default of 30000. Only the first value is used: passing 10000 and 20000 gives 10000.
		if (timeoutArr != null && timeoutArr.length != 0) timeout = timeoutArr[0];
		http.configTimeout(timeout);

		String strURL = getServerUrl();
		Log.d(getTAG(), "apiSendRequest->Url:" + strURL
				+ ",action->" + action);
		// postSync holds the calling thread until it returns. A null result becomes "", so callers
		// can tell an empty reply from the "-1" local failure.
		Object obj = http.postSync(strURL, ajaxParams);
		return obj == null ? "" : obj.toString();
	}
	
	/**
	 * Builds the JSON attached to every request. It holds loginId, loginKey, the device UUID as
	 * text, the app version name and deviceType fixed at "1". Both senders call it before anything
	 * else, and an empty result stops them from sending.
	 */
	private String getCommonParams(Context context) {
		JSONObject jsonParam = new JSONObject();
		try {
			// Read fresh on each request, so a login or logout takes effect on the very next call
			// without resetting anything here.
			String userId = EchoUserInfoManager.getInstance().getLoginUserId(context);
			jsonParam.put("loginId", userId);
			// The key is looked up with the userId just read, so it belongs to the same user as
			// loginId. A user with no stored key sends "".
			jsonParam.put("loginKey", EchoUserInfoManager.getInstance()
					.getUserSettingInfo(context,userId,"key_login_key",""));
			jsonParam.put("deviceId", DeviceUuidFactory.getInstance().getDeviceUuid().toString());
			jsonParam.put("version", PackageUtil.getAppVersionName(context));
			jsonParam.put("deviceType", "1");
		} catch (Exception ex) {
			Log.e(getTAG(), "getCommonParams", ex);
			return "";
		}
		return jsonParam.toString();
	}


	/**
	 * Gson's addProperty with a double writes the coordinates as JSON numbers, unlike
	 * apiAddAddress, which sends them as strings.
	 */
	public void getFreight(Context context, double addressLng, double addressLat, AjaxCallBack callBack){
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("addressLng", addressLng);
		jsonParam.addProperty("addressLat", addressLat);
		apiSendRequest(context, "getFreight",
				jsonParam.toString(), null, callBack);
	}

    /**
     * Sends the "index" action with city as the only key.
     */
    public void getIndex(Context context, String city, AjaxCallBack callBack){
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("city", city);
        apiSendRequest(context, "index",
                jsonParam.toString(), null, callBack);
    }

    /**
     * Sends the same "init" action and body shape as apiInit, built with Gson instead of org.json.
     */
    public void init(Context context, String city, AjaxCallBack callBack){
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("city", city);
        apiSendRequest(context, "init",
                jsonParam.toString(), null, callBack);
    }

    /**
     * productListType is converted to text, so 2 is sent as "2" and the server receives a string.
     */
    public void getProductList(Context context, int productListType, AjaxCallBack callBack){
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("productListType", String.valueOf(productListType));
        apiSendRequest(context, "getProductList_V2_3",
                jsonParam.toString(), null, callBack);
    }
    
    /**
     * Uses the newer "getProductList_V2_4" action and adds city, province and area to the list
     * type.
     */
    public void getProductListV4(Context context, int productListType, String city,
            String province, String area, AjaxCallBack callBack){
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("productListType", String.valueOf(productListType));
        jsonParam.addProperty("city", city);
        jsonParam.addProperty("province", province);
        jsonParam.addProperty("area", area);
        apiSendRequest(context, "getProductList_V2_4",
                jsonParam.toString(), null, callBack);
    }

    /**
     * Sends orderId to the "orderSuccess" action. The reply reaches callBack unchanged.
     */
    public void getOrderSuccessHtml(Context context, String orderId, AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("orderId", orderId);
        apiSendRequest(context, "orderSuccess",
                jsonParam.toString(), null, callBack);
    }

    /**
     * Sends the three location strings to the "index_V3_0" action.
     */
    public void getHomepage(Context context, String province, String city, String area, AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("province", province);
        jsonParam.addProperty("city", city);
        jsonParam.addProperty("area", area);
        apiSendRequest(context, "index_V3_0",
                jsonParam.toString(), null, callBack);
    }

    /**
     * isInitLoad is sent under the key "queryId". The paging values start and end go as strings.
     */
    public void getProductHotList(Context context,
            String province, String city, String area, String start,
            String end, String isInitLoad, AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("province", province);
        jsonParam.addProperty("city", city);
        jsonParam.addProperty("area", area);
        jsonParam.addProperty("start", start);
        jsonParam.addProperty("end", end);
        jsonParam.addProperty("queryId", isInitLoad);
        apiSendRequest(context, "getProductHotList",
                jsonParam.toString(), null, callBack);
    }

    /**
     * The action sent is "getRecommend"; firstTypeId narrows the list alongside the location
     * fields.
     */
    public void getToadyRecommend(Context context, String start, String end,
            String province, String city, String area, String firstTypeId,
            AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("start", start);
        jsonParam.addProperty("end", end);
        jsonParam.addProperty("firstTypeId", firstTypeId);
        jsonParam.addProperty("province", province);
        jsonParam.addProperty("city", city);
        jsonParam.addProperty("area", area);
        apiSendRequest(context, "getRecommend",
                jsonParam.toString(), null, callBack);
    }

    /**
     * The action sent is "getOffers". When addressParams is null, the province, city and area keys
     * are left out entirely.
     */
    public void getWeeklySale(Context context, AddressParams addressParams, String start, String end,
            String firstTypeId, AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("start", start);
        jsonParam.addProperty("end", end);
        jsonParam.addProperty("firstTypeId", firstTypeId);
        if (addressParams != null) {
            jsonParam.addProperty("province", addressParams.getProvince());
            jsonParam.addProperty("city", addressParams.getCity());
            jsonParam.addProperty("area", addressParams.getArea());
        }
        apiSendRequest(context, "getOffers",
                jsonParam.toString(), null, callBack);
    }

    public void getLuxury(Context context, AjaxCallBack callBack) {
        JSONObject jsonParam = new JSONObject();
        apiSendRequest(context, "luxury",
                jsonParam.toString(), null, callBack);
    }

	public void checkAppVersion(Context context, AjaxCallBack callBack) {
        JSONObject jsonParam = new JSONObject();
        apiSendRequest(context, "checkVersion",
                jsonParam.toString(), null, callBack);
	}

	/**
	 * params must not be null, since its getters are called directly. Each value goes straight
	 * into addProperty under a matching key.
	 */
	public void getProductList_V3_0(Context context,GetProductParams params,
			AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("firstTypeId", params.getFirstTypeId());
        jsonParam.addProperty("typeId", params.getTypeId());
        jsonParam.addProperty("productId", params.getProductId());
        jsonParam.addProperty("productAttrId", params.getProductAttrId());
        jsonParam.addProperty("province", params.getProvince());
        jsonParam.addProperty("city", params.getCity());
        jsonParam.addProperty("area", params.getArea());
        apiSendRequest(context, "getProductList_V3_0",
                jsonParam.toString(), null, callBack);
	}

	/**
	 * Sends paging and type filters together with the location, all read from params, which must
	 * not be null.
	 */
	public void getLikeProductList(Context context, GetLikeProductParams params, AjaxCallBack callBack) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("start", params.getStart());
        jsonParam.addProperty("end", params.getEnd());
        jsonParam.addProperty("firstTypeId", params.getFirstTypeId());
        jsonParam.addProperty("typeId", params.getTypeId());
        jsonParam.addProperty("province", params.getProvince());
        jsonParam.addProperty("city", params.getCity());
        jsonParam.addProperty("area", params.getArea());
        apiSendRequest(context, "getLikeProductList",
        		jsonParam.toString(), null, callBack);
	}

	/**
	 * Unlike apiGetReputationList, this uses the "getReputationList_V3_0" action. It adds
	 * firstTypeId, productId and productAttrId, and sends no location.
	 */
	public void getReputationList(Context context, GetCommentListParams params, AjaxCallBack callBack) {
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("start", params.getStart());
		jsonParam.addProperty("end", params.getEnd());
		jsonParam.addProperty("queryId", params.getQueryId());
		jsonParam.addProperty("firstTypeId", params.getFirstTypeId());
		jsonParam.addProperty("productId", params.getProductId());
		jsonParam.addProperty("productAttrId", params.getProductAttrId());
		apiSendRequest(context, "getReputationList_V3_0", jsonParam.toString(), null, callBack);
		
	}

	/**
	 * Empty-body request. The user comes only from the common params.
	 */
	public void getCouponsV3(Context context, AjaxCallBack callBack) {
		apiSendRequest(context, "getCouponsList_V3_0", new JsonObject().toString(), null, callBack);
	}

	/**
	 * The serialized ConfirmOrder is the entire params body, with no wrapper.
	 */
	public void checkPriceV3(Context context, ConfirmOrder confirmOrder,
			AjaxCallBack callBack) {
		Gson mGson = new Gson();
		String json = mGson.toJson(confirmOrder);
		apiSendRequest(context, "checkPrice_V3_0", json, null, callBack);
	}

	/**
	 * Sends region codes rather than the coordinates used by getFreight, under the
	 * "getFreight_V3_0" action.
	 */
	public void getLadderFreight(Context context,String provinceCode, String cityCode, String areaCode, AjaxCallBack callBack) {
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("provinceCode", provinceCode);
		jsonParam.addProperty("cityCode", cityCode);
		jsonParam.addProperty("areaCode", areaCode);
		apiSendRequest(context, "getFreight_V3_0", jsonParam.toString(), null, callBack);
	}

	public void orderSubmit(Context context,
			ConfirmOrder confirmOrder, AjaxCallBack callBack) {
		Gson mGson = new Gson();
		// Passing ConfirmOrder.class makes Gson serialize by that declared class, so fields that
		// exist only in a subclass are not written.
		String json = mGson.toJson(confirmOrder, ConfirmOrder.class);
		Log.d(getTAG(),
				"apiOrder->" + (confirmOrder == null ? "null" : confirmOrder.toString()));
		Log.e("KA",
				"apiOrder->" + (confirmOrder == null ? "null" : confirmOrder.toString()));
		apiSendRequest(context, "order_V3_0",
				json, null, callBack);
	}

	public void getFirstTypeList(Context context, AjaxCallBack callBack) {
		apiSendRequest(context, "getFirstTypeList", new JSONObject().toString(), null, callBack);
	}

	/**
	 * firstTypeId is always sent. The location keys are added only when addressParams is not null.
	 */
	public void getTypeList(Context context, String firstTypeId,
			AddressParams addressParams, AjaxCallBack callBack) {
		JsonObject jsonParam = new JsonObject();
		jsonParam.addProperty("firstTypeId", firstTypeId);
        if (addressParams != null) {
            jsonParam.addProperty("province", addressParams.getProvince());
            jsonParam.addProperty("city", addressParams.getCity());
            jsonParam.addProperty("area", addressParams.getArea());
        }
		apiSendRequest(context, "getTypeList", jsonParam.toString(), null, callBack);
	}

	//以异步方式请求，结果交给回调
	private void apiSendRequest(Context context, String action,
			String paramsStr, String filePath, AjaxCallBack callBack, int ... timeout) {
		// If the common params cannot be built, the callback gets onFailure with an
		// IllegalArgumentException and code -1, and nothing is sent. The message carries the
		// API_LOGIN label whatever the action.
		String commonParams = getCommonParams(context);
		if (TextUtils.isEmpty(commonParams)) {
			if (callBack != null) {
				callBack.onFailure(
						new IllegalArgumentException("getCommonParams Exception."),
						-1,
						"JSON Build Exception->API_LOGIN");
			}
			return;
		}
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("action", action);
		ajaxParams.put("commonParams", commonParams);
		ajaxParams.put("params", paramsStr);
		// Unlike the blocking overload, the file is attached as given, without ImageUtils
		// processing. A FileNotFoundException aborts the whole request through onFailure.
		if (!TextUtils.isEmpty(filePath)) {
			try {
				ajaxParams.put("files", new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (callBack != null) {
					callBack.onFailure(e, -1,
							"FileNotFound->apiSendRequest:action->" + action);
				}
				return;
			}
		}
		
		FinalHttp http = new FinalHttp();
		// The timeout is fixed at 50000, longer than the blocking default of 30000.
		http.configTimeout(50000);
		// The user agent is taken from the "http.agent" system property and passed to FinalHttp.
		String userAgent = System.getProperty("http.agent");
		http.configUserAgent(userAgent);

		String strURL = getServerUrl();
		Log.e("lmk", "apiSendRequest->Url:" + strURL
				+ ",action->:" + action + ",userAgent->:" + userAgent);
		// post returns at once. The callback fires later with the reply or the failure, so results
		// must be handled there, not after this call.
		http.post(strURL, ajaxParams, callBack);
	}

	/**
	 * Read on every request, so setting the system property ycx.server.url redirects all later
	 * calls. Otherwise the built-in default endpoint is used.
	 */
	private String getServerUrl() {
		return System.getProperty("ycx.server.url", "https://www.shoecare.example/service/mobile/appService");
	}

	/**
	 * Static and outside the singleton. It sends a GET to the WeChat OAuth access_token endpoint,
	 * with no common params, and uses FinalHttp's default timeout. The four arguments are
	 * concatenated into the query string as given, without URL encoding, and the reply goes to
	 * back.
	 */
	public static void getWeChatOpenId(String appId, String appSecret, String code, String grantType, AjaxCallBack back) {
        FinalHttp http = new FinalHttp();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + appId + "&secret=" + appSecret + "&code=" + code
                + "&grant_type=" + grantType;
        http.get(url, back);
    }
}
