/*
 * Stand-in for the app's sign-in, which is not part of this code: signs a user of the stub
 * server's data in the way the app's sign-in leaves it (token, uid, phone account).
 */
package stub;

import com.google.gson.JsonObject;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;

import java.util.HashMap;

public class SignIn {

	public static void signIn(ShopServer server, String phone) {
		JsonObject user = server.user(phone);
		Database.USER_MAP = new HashMap<String, String>();
		Database.USER_MAP.put("token", user.get("token").getAsString());
		Constant.UID = user.get("uid").getAsString();
		PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();
	}
}
