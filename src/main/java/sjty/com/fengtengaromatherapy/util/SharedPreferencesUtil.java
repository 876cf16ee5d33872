/*
 * Persists the app's settings as key–value pairs. The generic get and put methods take any key,
 * and the typed accessors below tie each setting to a fixed key and a default. Every write goes
 * through an editor with apply, so the next read sees the value at once and it reaches disk in the
 * background. Nothing is held in fields; each call looks the preferences up again from the given
 * Context.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有键值保存在同一个 SharedPreferences 文件中
 */
public class SharedPreferencesUtil {

    /**
     * Name of the preferences file; changing it leaves settings saved under the old name out of
     * reach.
     */
    private static final String FILE_NAME = "fengteng_config";

    /**
     * Keys used by the typed accessors; renaming one drops the value already saved under the old
     * key.
     */
    private static final String ZHUMIAN_TYPE = "zhumianType";
    private static final String ZHUMIAN_SWITCH = "zhumianSwitch";
    private static final String ZHUMIAN_CHANGJING = "zhumianChangjing";
    private static final String ZHUMIAN_SCENCE = "zhumianScence";
    private static final String ZHUMIAN_BRIGHTNESS = "zhumianBrightness";
    private static final String ZHUMIAN_VOLUM = "zhumianVolum";
    private static final String ZHUMIAN_SMART_MODE = "zhumianSmartMode";
    private static final String ZHUMIAN_MANUAL_MODE = "zhumianManualMode";
    private static final String ZHUMIAN_NATURE1 = "zhumianNature1";
    private static final String ZHUMIAN_NATURE2 = "zhumianNature2";
    private static final String ZHUMIAN_NATURE3 = "zhumianNature3";
    private static final String ZHUMIAN_URL = "zhumianUrl";
    private static final String USER_AGARMENT_STATUS = "userAgarmentStatus";

    /**
     * Private mode: only this app can read the file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never saved reads as an empty string, not null.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue only when the key is absent; a value stored under the key with another type
     * makes SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Reading this key back through getInt would throw, since the stored type is boolean.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Deletes the key, so later getters fall back to their defaults.
     */
    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * 助眠类型：1 自然声音，2 助眠曲（URL），3 喜马拉雅专辑，4 设备场景；0 未选择
     */
    public static int getZhumianType(Context context) {
        // Reads 0 until a type has been saved.
        return getInt(context, ZHUMIAN_TYPE, 0);
    }

    public static void putZhumianType(Context context, int type) {
        putInt(context, ZHUMIAN_TYPE, type);
    }

    /**
     * 助眠开关：1 开，0 关
     */
    public static int getZhumianSwitch(Context context) {
        return getInt(context, ZHUMIAN_SWITCH, 0);
    }

    public static void setZhumianSwitch(Context context, int zhumianSwitch) {
        putInt(context, ZHUMIAN_SWITCH, zhumianSwitch);
    }

    /**
     * 设备助眠场景（播放用）：0-5
     */
    public static int getZhumianChangjing(Context context) {
        // Stored under a different key from the scene read by getZhumianScence, so writing one
        // does not change the other.
        return getInt(context, ZHUMIAN_CHANGJING, 0);
    }

    public static void putZhumianChangjing(Context context, int changjing) {
        putInt(context, ZHUMIAN_CHANGJING, changjing);
    }

    /**
     * 设备助眠场景（界面与设置用）：0-5
     */
    public static int getZhumianScence(Context context) {
        return getInt(context, ZHUMIAN_SCENCE, 0);
    }

    public static void setZhumianScence(Context context, int scence) {
        putInt(context, ZHUMIAN_SCENCE, scence);
    }

    /**
     * Brightness and volume read 0 when never saved; values are stored as given, with no range
     * check.
     */
    public static int getZhumianBrightness(Context context) {
        return getInt(context, ZHUMIAN_BRIGHTNESS, 0);
    }

    public static void setZhumianBrightness(Context context, int brightness) {
        putInt(context, ZHUMIAN_BRIGHTNESS, brightness);
    }

    public static int getZhumianVolum(Context context) {
        return getInt(context, ZHUMIAN_VOLUM, 0);
    }

    public static void setZhumianVolum(Context context, int volum) {
        putInt(context, ZHUMIAN_VOLUM, volum);
    }

    /**
     * 智能模式：1 开启，0 关闭
     */
    public static int getZhumianSmartMode(Context context) {
        return getInt(context, ZHUMIAN_SMART_MODE, 0);
    }

    public static void setZhumianSmartMode(Context context, int smartMode) {
        putInt(context, ZHUMIAN_SMART_MODE, smartMode);
    }

    /**
     * 手动模式时长（分钟）：0 常开，15、25、35、45
     */
    public static int getZhumianManualMode(Context context) {
        // A never-saved value reads as 0, the same as the always-on setting.
        return getInt(context, ZHUMIAN_MANUAL_MODE, 0);
    }

    public static void setZhumianManualMode(Context context, int manualMode) {
        putInt(context, ZHUMIAN_MANUAL_MODE, manualMode);
    }

    /**
     * 三个自然声音位置上选中的声音序号，-1 表示未选
     */
    public static int getZhumianNature1(Context context) {
        // A fresh install reads -1 here, meaning no sound chosen, rather than the 0 default the
        // other ints use.
        return getInt(context, ZHUMIAN_NATURE1, -1);
    }

    public static void setZhumianNature1(Context context, int index) {
        putInt(context, ZHUMIAN_NATURE1, index);
    }

    public static int getZhumianNature2(Context context) {
        return getInt(context, ZHUMIAN_NATURE2, -1);
    }

    public static void setZhumianNature2(Context context, int index) {
        putInt(context, ZHUMIAN_NATURE2, index);
    }

    public static int getZhumianNature3(Context context) {
        return getInt(context, ZHUMIAN_NATURE3, -1);
    }

    public static void setZhumianNature3(Context context, int index) {
        putInt(context, ZHUMIAN_NATURE3, index);
    }

    /**
     * Empty string when no URL has been saved.
     */
    public static String getZhumianUrl(Context context) {
        return getString(context, ZHUMIAN_URL);
    }

    public static void putZhumianUrl(Context context, String url) {
        putString(context, ZHUMIAN_URL, url);
    }

    /**
     * 用户协议：1 已同意，0 未同意
     */
    public static int getUserAgarmentStatus(Context context) {
        // Reads 0, not agreed, until saveUserAgarmentStatus stores 1.
        return getInt(context, USER_AGARMENT_STATUS, 0);
    }

    public static void saveUserAgarmentStatus(Context context, int status) {
        putInt(context, USER_AGARMENT_STATUS, status);
    }
}
