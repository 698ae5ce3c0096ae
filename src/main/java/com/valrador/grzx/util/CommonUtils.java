/*
 * Gathers stateless static helpers used across the app: package and device facts (version,
 * channel, model, root marker, MAC and device IDs), a contact check, input checks, BigDecimal
 * rounding of doubles, styled text built from TextAppearanceSpan ranges, date strings, and small
 * UI actions such as dialing, copying to the clipboard and keeping the soft keyboard hidden. The
 * version getters share the private getPackageInfo lookup on the AppContext singleton. Each public
 * buildStyledText overload creates a fresh SpannableStringBuilder and hands it to a matching
 * private appendStyled, which appends the plain and styled pieces in order. No method keeps state
 * between calls; the class holds only constants.
 */
package com.valrador.grzx.util;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;

import com.valrador.grzx.AppContext;
import com.vendor.sdk.common.AppNameReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 常用工具类
 */
public class CommonUtils {

	// 魔法数字
    private static final double MAGIC_RATIO = 52.35987755982988;
    // 联系人读取条件
    private static final String[] PHONE_PROJECTION = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名称
            ContactsContract.CommonDataKinds.Phone.NUMBER, // 电话号码
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 联系人照片id
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID // 联系人id
    };

    /**
     * 应用名
     * @param context 上下文
     * @return
     */
    public static String getAppName(Context context) {
        String channel = AppNameReader.read(context.getApplicationContext());
        // A null or empty result from AppNameReader falls back to the fixed name, so callers
        // always get a non-empty string.
        if ((channel == null) || (channel.length() <= 0))
            channel = "grzx";

        return channel;
    }
    
    /**
     * 判断是否有联系人
     * @param context
     * @return
     */
    public static boolean hasContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Queries the phone-number table with the four-column projection and no selection, so any
        // single row is enough; moveToNext is true only when at least one row exists, a null
        // cursor counts as no contacts, and the cursor is closed on both paths.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, null, null, null);
        boolean has = cursor!=null?cursor.moveToNext():false;
        if (cursor != null)
            cursor.close();
        return has;
    }
    
    /**
     * 是否是有效手机号码
     * @param str
     * @return
     */
    public static boolean isPhoneNumber(String str) {
        // Only length and digits are checked: "12345678901" passes, while "1234567890" fails on
        // length and "+1234567890" fails on both. A null argument throws NullPointerException.
        return str.length() == 11 && TextUtils.isDigitsOnly(str);
    }
    
    /**
     * 判断密码
     * @param str
     * @return
     */
    public static boolean isValidPassword(String str) {
        // Only the length is checked: six or more characters of any kind pass, and null throws.
        return str.length() >= 6;
    }
    
    /**
     * Reads a raw resource line by line with the platform default charset and returns each line
     * without its terminator. Any exception is printed and the lines read so far are returned, so
     * a missing resource yields an empty list rather than an error.
     */
    public static ArrayList<String> readRawLines(Context context, int resId) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        ArrayList<String> lines = new ArrayList<String>();
        try {
            inputStream = context.getResources().openRawResource(resId);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null)
                    break;
                lines.add(line);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Each layer is checked for null separately because an exception can happen before a
            // later wrapper is created.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (inputStreamReader != null)
                    inputStreamReader.close();
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
        return lines;
    }

    public static String getSystemName() {
        return "gerenzhengxin";
    }
    
    /**
     * 获取版本名
     * @return
     */
    public static String getVersionName() {
        // The lookup goes through the AppContext singleton; if it fails, getPackageInfo yields
        // null and reading versionName throws NullPointerException.
        PackageInfo packageInfo = getPackageInfo(AppContext.getInstance());
        return packageInfo.versionName;
    }
    
    /**
     * 获取版本号
     * @return
     */
    public static String getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(AppContext.getInstance());
        // The integer versionCode is returned as its decimal text, so 12 becomes "12".
        return String.valueOf(packageInfo.versionCode);
    }

    /** 
     * 获取手机型信息
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 获取系统平台
     * @return
     */
    public static String getPlatform(boolean override) {
        return "android";
    }
    
    /**
     * 返回设备是否已Root的标识字符串
     * @return
     */
    public static String getRootFlag() {
        // String concatenation turns the boolean into the text true or false.
        return "" + isDeviceRooted();
    }
    
    /**
     * 判断设备是否已Root
     * @return
     */
    public static boolean isDeviceRooted() {
        boolean isDeviceRooted;
        try {
            // Only the two listed su paths are checked; an exception from either file check, such
            // as a SecurityException, is reported as not rooted.
            isDeviceRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception e) {
            isDeviceRooted = false;
        }
        return isDeviceRooted;
    }

	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		// The MAC comes from the current Wi-Fi connection info, not from any other interface.
		String macAddr = wifiInf.getMacAddress(); // 获取MAC地址
		return macAddr;
	}
    
	/**
	 * 获取渠道名称
	 */
    public static String getChannel(Context context){
    	// Returns null when the context or package manager is null, when the app has no metadata
    	// bundle, or when the key is absent. Because the lookup uses this app's own package name,
    	// NameNotFoundException is only printed.
    	String channel = null;
		try{
			if(context!=null){
				PackageManager packageManager = context.getPackageManager();
				if(packageManager!=null){
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					if(applicationInfo!=null&&applicationInfo.metaData!=null){
						channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
    }

    /**
     * 获取设备IMEI
     */
    public static String getDeviceImei(Context context) {
    	TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// ANDROID_ID is read here only to write it to the log; the value returned is the telephony
    	// device ID.
    	String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    	Logger.log("getDeviceIMEI", id);
    	return telephonyManager.getDeviceId();
    }
    
    /**
     * 获取PackageInfo
     * @param context 上下文
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Returns null instead of throwing when the lookup fails, so callers get either this
            // app's own package info or null.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
    
    /**
     * 字段为Spanned 
     */
    public static SpannableStringBuilder buildStyledText(Context context, String prefix, Spanned styled, String suffix, int style) { 
        // Appends prefix, styled part and suffix into a new builder, with the text appearance
        // applied only to the styled part.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(context, builder, prefix, styled, suffix, style);
        return builder; 
    }
    
    /**
     * 字段为String形式
     */
    public static SpannableStringBuilder buildStyledText(Context context, String prefix, String styled, String suffix, int style) { 
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(context, builder, prefix, styled, suffix, style);
        return builder; 
    }
    
    /**
     * 字符串添加样式
     */
    private static void appendStyled(Context context, SpannableStringBuilder builder, String prefix, Spanned styled, String suffix, int style) { 
        builder.append(prefix);
        if ((styled != null) && (!styled.equals(""))) {
            // The span starts at the length measured after the prefix and ends after the styled
            // text. For example prefix "Total " (6 chars) and styled "12" give a span from 6 to 8;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing when the suffix is then appended at
            // 8. A null or empty styled part adds no span.
            int start = builder.length();
        	TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, style);
            builder.append(styled);
            builder.setSpan(textAppearanceSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(suffix);
    }

    /**
     * Same steps as the Spanned variant for a String middle part, with the same empty check and
     * span bounds.
     */
    private static void appendStyled(Context context, SpannableStringBuilder builder, String prefix, String styled, String suffix, int style) {
        builder.append(prefix);
        if ((styled != null) && (!styled.equals(""))) {
            int start = builder.length();
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, style);
            builder.append(styled);
            builder.setSpan(textAppearanceSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(suffix);
    }

    public static SpannableStringBuilder buildStyledText(Context context, String prefix, String styled1, String middle, String styled2, String suffix, int style1, int style2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(context, builder, prefix, styled1, middle, styled2, suffix, style1, style2);
        return builder;
    }

    /**
     * Appends prefix, styled1, middle, styled2 and suffix in that order, recomputing start before
     * each styled part so each span covers only its own text. Example: prefix "A", styled1 "bc",
     * middle "-", styled2 "de" give spans 1 to 3 and 4 to 6. A null or empty styled part gets no
     * span while the other still does.
     */
    private static void appendStyled(Context context, SpannableStringBuilder builder, String prefix, String styled1, String middle, String styled2, String suffix, int style1, int style2) {
        builder.append(prefix);
        int start;
        if ((styled1 != null) && (!styled1.equals(""))) {
            start = builder.length();
            TextAppearanceSpan textAppearanceSpan1 = new TextAppearanceSpan(context, style1);
            builder.append(styled1);
            builder.setSpan(textAppearanceSpan1, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(middle);
        if ((styled2 != null) && (!styled2.equals(""))) {
            start = builder.length();
            TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(context, style2);
            builder.append(styled2);
            builder.setSpan(textAppearanceSpan2, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(suffix);
    }

    public static String formatDecimal(double value) {
        // Rounds half-up to two places and always prints two decimals: 3.1 gives "3.10" and 0.125
        // gives "0.13". The BigDecimal holds the exact binary value of the double, so 2.675, which
        // is stored just below that value, gives "2.67".
        return String.valueOf(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 保留两位小数
     * @param cost
     * @return
     */
    public static Double roundTwoDecimals(double cost) {
        // Rounds like formatDecimal, then parses the text back into a Double, so trailing zeros
        // are lost: 3.1 stays 3.1 and 2.346 becomes 2.35.
        Double score = Double.valueOf("" + new BigDecimal(cost).setScale(2, BigDecimal.ROUND_HALF_UP));
        return score;
    }

    public static String formatInteger(double value) {
        // Rounds half-up to a whole number with no decimal point; half-up goes away from zero, so
        // 2.5 gives "3" and -2.5 gives "-3".
        return String.valueOf(new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Scans from the start and returns true at the first char rejected by isValidXmlChar; an empty
     * string returns false and null throws.
     */
    public static boolean containsInvalidChar(String text) {
        boolean found = false;
        int length = text.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            if (!isValidXmlChar(text.charAt(i))) {
                found = true;
                break;
            }
            i++;
        }
        return found;
    }

    private static boolean isValidXmlChar(char c) {
        // Accepts tab, newline, carriage return, space through 0xD7FF and 0xE000 through 0xFFFD.
        // Other control characters, each surrogate half in 0xD800 to 0xDFFF and 0xFFFE to 0xFFFF
        // are rejected, so text containing an emoji, stored as two surrogate chars, counts as
        // invalid.
        return (c == '\t') || (c == '\n') || (c == '\r') || ((c >= ' ') && (c <= 55295)) || ((c >= 57344) && (c <= 65533)) || ((c >= 65536) && (c <= 1114111));
    }

    public static void clearZeroText(CharSequence text, EditText editText) {
        String str = text.toString().trim();
        // Compares the trimmed text with a lone zero, so " 0 " clears the field but "00" or "0.5"
        // do not; after clearing, the cursor is moved to position 0 of the empty field.
        if (str.equals("0")) {
            editText.setText("");
            editText.setSelection("".length());
        }
    }

    public static String getDeviceInfoJson(Context context) {
        // Any exception, for example from a missing permission, is printed and the method returns
        // null instead of JSON.
        try {
        	String mac;
        	String deviceid;
            JSONObject json = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = telephonyManager.getDeviceId();
        	WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wifiInf = wifiMan.getConnectionInfo();
        	mac = wifiInf.getMacAddress(); // 获取MAC地址
        	// JSONObject.put removes the key when the value is null, so a null MAC leaves mac out
        	// of the result.
        	json.put("mac", mac);
            // device_id is chosen in order: the telephony device ID if non-empty, else the MAC if
            // non-empty, else ANDROID_ID.
            json.put("device_id", !TextUtils.isEmpty(deviceid) ? deviceid : TextUtils.isEmpty(mac) ? Secure.getString(context.getContentResolver(), Secure.ANDROID_ID) :mac);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否安装某APP
     * @param context 上下文
     * @param packageName 包名
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Starts as installed and becomes false only when the package manager throws
        // NameNotFoundException for that name; other exceptions reach the caller.
        boolean installed = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException e) {
            installed = false;
        }
        return installed;
	}
    
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	public static long minutesSince(long startTimeMillis) {
		// Integer division truncates, so 119999 ms elapsed give 1 minute, and a start time in the
		// future gives zero or a negative count.
		return (System.currentTimeMillis() - startTimeMillis) / 60000;
	}

	public static boolean isChineseChar(char c) {
        // Tests one char against 0x4E00 to 0x9FA5 of the CJK ideographs; punctuation such as the
        // full-width comma falls outside and returns false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

	public static boolean isAllChinese(String str) {
        char[] chars = str.toCharArray();
        boolean isGB2312 = true;
        // Stops at the first char outside the range and returns false; an empty string never
        // enters the loop and returns true.
        for (int i = 0; i < str.length(); i++) {
            char ch = chars[i];
            isGB2312 = isChineseChar(ch);
            if (!isGB2312) {
				break;
			}
        }
        return isGB2312;
	}
	
    public static void dialPhone(Context context,String phoneNum){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        context.startActivity(intent);
    }
    
    /**
     * 禁止弹出输入法
     * @param editText
     */
    public static void disableSoftInput(EditText editText)
    {
        // On API 10 and lower the field gets TYPE_NULL. On newer versions both
        // setShowSoftInputOnFocus and setSoftInputShownOnFocus are tried by reflection, each in
        // its own try, so a NoSuchMethodException for one does not skip the other, and failures
        // are swallowed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
            
            try {
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = EditText.class.getMethod(
				        "setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) 	{
			}
        }
    }
    
    /** 
     * 获取当前日期（yyyy-MM-dd） 
     * @return 
     */  
    public static String getCurrentDate(){ 
        // A new SimpleDateFormat is made per call in the default time zone and locale, so no
        // formatter instance is shared between threads.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
        Date curDate =new Date(System.currentTimeMillis());//获取当前时间 
        String date = formatter.format(curDate);
        return date;
    }
    
    /** 
     * 获取当前日期加时间 例：2014-08-20 20:08:46
     * @return 
     */  
    public static String getCurrentDateTime(){ 
        // HH is the 24-hour field, so eight in the evening prints as 20.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        Date curDate =new Date(System.currentTimeMillis());//获取当前时间 
        String date = formatter.format(curDate);
        return date;
    }
    
    /** 
     * 获取当前时间 例：20:08
     * @return 
     */  
    public static String getCurrentTime(){ 
        DateFormat formatter = new SimpleDateFormat("HH:mm"); 
        Date curDate =new Date(System.currentTimeMillis());//获取当前时间 
        String date = formatter.format(curDate);
        return date;
    }
    
    
    /** 
     * 从url中截取出商品productId
     * @return 
     */  
    public static String getProductId(String url){ 
    	String productId = null;
		// Returns everything after the first productId= up to the end of the URL, including any
		// later parameters: "a?productId=42&x=1" gives "42&x=1". Without the key the result is
		// null, and a null url throws.
		if(url.indexOf("productId=")!=-1){
			productId = url.substring(url.indexOf("productId=")+"productId=".length(), url.length());
		}
        return productId;
    }
    
    /**
	 * 保存内容到粘贴板
	 * @param context 上下文
	 * @param copyStr 复制内容
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context,String copyStr){
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// setText replaces whatever the clipboard held with the trimmed text; a null string throws
		// on trim.
		clipboard.setText(copyStr.trim());
	}
}
