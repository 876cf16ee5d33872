/*
 * Matches a 1 followed by exactly ten digits, so null, spaces, a plus prefix or a 10-digit string
 * fail.
 */
package sjty.com.fengtengaromatherapy.util;

import java.util.regex.Pattern;

public class CharacterStringUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }
}
