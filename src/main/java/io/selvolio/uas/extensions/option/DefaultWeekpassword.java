/*
 * When enabled, flags weak passwords by three rules checked in order. The password must match a
 * character-class pattern, must not contain the account name, and must not hold a run of nine or
 * more adjacent characters in the position table. The first rule that fails sets the request
 * attributes weekpassowrd and msg and returns true. While disabled, it returns false.
 */
package io.selvolio.uas.extensions.option;

import io.selvolio.uas.extensions.IWeekPassword;

import javax.servlet.http.HttpServletRequest;

public class DefaultWeekpassword implements IWeekPassword {

	boolean enable = false;

	@Override
	public IWeekPassword enable(boolean enable) {
		this.enable = enable;
		return this;
	}

	@Override
	public boolean isWeekpassword(String user,String password, HttpServletRequest req) {
		if (!enable) {
			return false;
		}
		if (role1(password)) {
			req.setAttribute("weekpassowrd", "true");
			req.setAttribute("msg","密码需要带字母、数字、字符、特殊符号四种的三种以上，长度超过8位");
			return true;
		}
		if (role2(user, password)) {
			req.setAttribute("weekpassowrd", "true");
			req.setAttribute("msg","密码带有账号的信息");
			return true;
		}
		if(keybordArray(password) > 8) {
			req.setAttribute("weekpassowrd", "true");
			req.setAttribute("msg","密码超过8个键盘连续排列");
			return true;
		}
		return false;

	}

	/**
	 * The pattern needs 8 to 30 characters and rejects strings made only of letters or of any two
	 * classes among upper case, lower case, digits and other characters. So three classes are
	 * needed, and a non-match means weak; for example, abcd1234 is weak.
	 */
	public static boolean role1(String input) {

		String regStr = "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\W_]+$)(?![a-z0-9]+$)(?![a-z\\W_]+$)(?![0-9\\W_]+$)[a-zA-Z0-9\\W_]{8,30}$";
	

		return !input.matches(regStr);
	}

	public static boolean role2(String account, String pwd) {

		if (account == null || pwd == null) {
			return false;
		}

		// The check ignores case: account Bob with password xBOB99! counts as weak.
		return pwd.toLowerCase().contains(account.toLowerCase());
	}

	static int keybordArray[][] = { { 33, 0, 0 }, { 34, 2, 10 }, { 35, 0, 2 }, { 36, 0, 3 }, { 37, 0, 4 },
			{ 38, 0, 6 }, { 39, 2, 10 }, { 40, 0, 8 }, { 41, 0, 9 }, { 42, 0, 7 }, { 43, 0, 11 }, { 44, 3, 7 },
			{ 45, 0, 10 }, { 46, 3, 8 }, { 47, 3, 9 }, { 48, 0, 9 }, { 49, 0, 0 }, { 50, 0, 1 }, { 51, 0, 2 },
			{ 52, 0, 3 }, { 53, 0, 4 }, { 54, 0, 5 }, { 55, 0, 6 }, { 56, 0, 7 }, { 57, 0, 8 }, { 58, 2, 9 },
			{ 59, 2, 9 }, { 60, 3, 7 }, { 61, 0, 11 }, { 62, 3, 8 }, { 63, 3, 9 }, { 64, 0, 1 }, { 65, 2, 0 },
			{ 66, 3, 4 }, { 67, 3, 2 }, { 68, 2, 2 }, { 69, 1, 2 }, { 70, 2, 3 }, { 71, 2, 4 }, { 72, 2, 5 },
			{ 73, 1, 7 }, { 74, 2, 6 }, { 75, 2, 7 }, { 76, 2, 8 }, { 77, 3, 6 }, { 78, 3, 5 }, { 79, 1, 8 },
			{ 80, 1, 9 }, { 81, 1, 0 }, { 82, 1, 3 }, { 83, 2, 1 }, { 84, 1, 4 }, { 85, 1, 6 }, { 86, 3, 3 },
			{ 87, 1, 1 }, { 88, 3, 1 }, { 89, 1, 5 }, { 90, 3, 0 }, { 91, 1, 10 }, { 92, 1, 12 }, { 93, 1, 11 },
			{ 94, 0, 5 }, { 95, 0, 10 }, { 96, -1, -1 }, { 97, 2, 0 }, { 98, 3, 4 }, { 99, 3, 2 }, { 100, 2, 2 },
			{ 101, 1, 2 }, { 102, 2, 3 }, { 103, 2, 4 }, { 104, 2, 5 }, { 105, 1, 7 }, { 106, 2, 6 }, { 107, 2, 7 },
			{ 108, 2, 8 }, { 109, 3, 6 }, { 110, 3, 5 }, { 111, 1, 8 }, { 112, 1, 9 }, { 113, 1, 0 }, { 114, 1, 3 },
			{ 115, 2, 1 }, { 116, 1, 4 }, { 117, 1, 6 }, { 118, 3, 3 }, { 119, 1, 1 }, { 120, 3, 1 }, { 121, 1, 5 },
			{ 122, 3, 0 }, { 123, 1, 10 }, { 124, 1, 12 }, { 125, 1, 11 } };

	public static int[] getPiont(char c) {
		// The table is indexed by character code minus the first entry's code. A character outside
		// the table gets an entry of -1 values.
		int i = c - keybordArray[0][0];
		if (i < keybordArray.length && i >= 0) {
			return keybordArray[i];
		}
		return new int[] { -1, -1, -1 };
	}

	public static boolean nextby(int[] a, int b[]) {
		int dx = Math.abs(a[1] - b[1]);
		int dy = Math.abs(a[2] - b[2]);
		// Two entries count as adjacent when their second and third values differ by at most one
		// in total, so diagonal pairs do not count and identical positions do.
		if (dx <= 1 && dy <= 1) {
			if ((dx + dy) > 1) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean nextby(char a1, char b1) {
		int[] a = getPiont(a1);
		int[] b = getPiont(b1);
		return nextby(a, b);
	}

	/**
	 * Returns one plus the longest streak of consecutive adjacent pairs. If every neighbouring
	 * pair in a four-character string is adjacent, the streak is 3 and the result is 4. A null or
	 * empty string gives 0, and one character gives 1.
	 */
	public static int keybordArray(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}
		int max_continue = 0;
		int continue_count = 0;
		boolean full = false;
		char lc = str.charAt(0);
		boolean m = true;
		for (int i = 1; i < str.length(); i++) {
			char v = str.charAt(i);

			if (nextby(lc, v)) {
				if (m) {
					continue_count++;
				} else {
					continue_count = 1;
					m = true;
				}
				if (continue_count > max_continue) {
					max_continue = continue_count;
				}
			} else {
				m = false;
			}
			lc = v;
		}
		return max_continue + 1;
	}

	public static void main(String[] args) {

		System.out.println(keybordArray("1qazxswerfvcd"));
	}

}
