/* Part of the car-park server replacement (see CarParkServer): its state, kept in memory. */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	/** A user of the app; the user name is the phone number */
	public static class User {
		public String userName;
		public String password;
		/** The user's own invite code */
		public String invite;
		public List<String> plates = new ArrayList<String>();
		public BigDecimal balance = BigDecimal.ZERO;
	}

	public final Map<String, User> users = new HashMap<String, User>();
	/** The last SMS code sent to each phone */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Random random = new Random();

	public User user(String userName) {
		return users.get(userName);
	}

	/** n random digits */
	public String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** Checks the code sent to the phone; a code is good for one use */
	public boolean useSmsCode(String phone, String code) {
		if (code.length() == 0 || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}
}
