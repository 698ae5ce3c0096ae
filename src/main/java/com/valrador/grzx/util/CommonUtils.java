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
        String str = AppNameReader.read(context.getApplicationContext());
        if ((str == null) || (str.length() <= 0))
            str = "grzx";

        return str;
    }
    
    /**
     * 判断是否有联系人
     * @param context
     * @return
     */
    public static boolean hasContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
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
        return str.length() == 11 && TextUtils.isDigitsOnly(str);
    }
    
    /**
     * 判断密码
     * @param str
     * @return
     */
    public static boolean isValidPassword(String str) {
        return str.length() >= 6;
    }
    
    public static ArrayList<String> readRawLines(Context paramContext, int paramInt) {
        InputStream localInputStream = null;
        InputStreamReader localInputStreamReader = null;
        BufferedReader localBufferedReader = null;
        ArrayList localArrayList = new ArrayList();
        try {
            localInputStream = paramContext.getResources().openRawResource(paramInt);
            localInputStreamReader = new InputStreamReader(localInputStream);
            localBufferedReader = new BufferedReader(localInputStreamReader);
            while (true) {
                String str = localBufferedReader.readLine();
                if (str == null)
                    break;
                localArrayList.add(str);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (localInputStream != null)
                    localInputStream.close();
                if (localInputStreamReader != null)
                    localInputStreamReader.close();
                if (localBufferedReader != null)
                    localBufferedReader.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
        return localArrayList;
    }

    public static String getStorageKey() {
        return "gerenzhengxin";
    }
    
    /**
     * 获取版本名
     * @return
     */
    public static String getVersionName() {
        PackageInfo localPackageInfo = getPackageInfo2(AppContext.getInstance());
        return localPackageInfo.versionName;
    }
    
    /**
     * 获取版本号
     * @return
     */
    public static String getVersionCode(Context paramContext) {
        PackageInfo localPackageInfo = getPackageInfo2(AppContext.getInstance());
        return String.valueOf(localPackageInfo.versionCode);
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
    public static String getPlatform(boolean paramBoolean) {
        return "android";
    }
    
    /**
     * 返回设备是否已Root的标识字符串
     * @return
     */
    public static String getRootFlag() {
        return "" + isDeviceRooted();
    }
    
    /**
     * 判断设备是否已Root
     * @return
     */
    public static boolean isDeviceRooted() {
        boolean isDeviceRooted;
        try {
            isDeviceRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
			if (isDeviceRooted) {
				isDeviceRooted = true;
			} else {
				isDeviceRooted = false;
			}
        } catch (Exception e) {
            isDeviceRooted = false;
        }
        return isDeviceRooted;
    }

	/**
	 * 获取Mac地址
	 */
	public static String getMacAddress(Context paramContext) {
		WifiManager wifiMan = (WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress(); // 获取MAC地址
		return macAddr;
	}
    
	/**
	 * 获取渠道名称
	 */
    public static String getChannel(Context context){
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
    public static String getDeviceImei(Context paramContext) {
    	TelephonyManager telephonyManager = (TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE);
    	String id = Secure.getString(paramContext.getContentResolver(), Secure.ANDROID_ID);
    	Logger.log("getDeviceIMEI", id);
    	return telephonyManager.getDeviceId();
    }
    
    /**
     * 获取PackageInfo
     * @param paramContext 上下文
     * @return
     */
    private static PackageInfo getPackageInfo2(Context paramContext) {
        PackageInfo localPackageInfo = null;
        try {
            localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localPackageInfo;
    }
    
    /**
     * 字段为Spanned 
     */
    public static SpannableStringBuilder buildStyledText(Context paramContext, String paramString1, Spanned paramString2, String paramString3, int paramInt) { 
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
        appendStyled(paramContext, localSpannableStringBuilder, paramString1, paramString2, paramString3, paramInt);
        return localSpannableStringBuilder; 
    }
    
    /**
     * 字段为String形式
     */
    public static SpannableStringBuilder buildStyledText(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt) { 
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
        appendStyled(paramContext, localSpannableStringBuilder, paramString1, paramString2, paramString3, paramInt);
        return localSpannableStringBuilder; 
    }
    
    /**
     * 字符串添加样式
     */
    private static void appendStyled(Context paramContext, SpannableStringBuilder paramSpannableStringBuilder, String paramString1, Spanned paramSpanned, String paramString2, int paramInt) { 
        paramSpannableStringBuilder.append(paramString1);
        int length = 0;
        int len = paramSpannableStringBuilder.length();
        if ((paramSpanned != null) && (!paramSpanned.equals(""))) {
            length = paramSpannableStringBuilder.length();
        	TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(paramContext, paramInt);
            paramSpannableStringBuilder.append(paramSpanned);
            paramSpannableStringBuilder.setSpan(textAppearanceSpan, length, paramSpannableStringBuilder.length(), 33);
        }
        paramSpannableStringBuilder.append(paramString2);
    }

    private static void appendStyled(Context paramContext, SpannableStringBuilder paramSpannableStringBuilder, String paramString1, String paramString2, String paramString3, int paramInt) {
        paramSpannableStringBuilder.append(paramString1);
        paramSpannableStringBuilder.length();
        if ((paramString2 != null) && (!paramString2.equals(""))) {
            int len = paramSpannableStringBuilder.length();
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(paramContext, paramInt);
            paramSpannableStringBuilder.append(paramString2);
            paramSpannableStringBuilder.setSpan(textAppearanceSpan, len, paramSpannableStringBuilder.length(), 33);
        }
        paramSpannableStringBuilder.append(paramString3);
    }

    public static SpannableStringBuilder buildStyledText(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt1, int paramInt2) {
        SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
        appendStyled(paramContext, localSpannableStringBuilder, paramString1, paramString2, paramString3, paramString4, paramString5, paramInt1, paramInt2);
        return localSpannableStringBuilder;
    }

    private static void appendStyled(Context paramContext, SpannableStringBuilder paramSpannableStringBuilder, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt1, int paramInt2) {
        paramSpannableStringBuilder.append(paramString1);
        int i = 0;
        int j = paramSpannableStringBuilder.length();
        if ((paramString2 != null) && (!paramString2.equals(""))) {
            i = paramSpannableStringBuilder.length();
            TextAppearanceSpan localTextAppearanceSpan2 = new TextAppearanceSpan(paramContext, paramInt1);
            paramSpannableStringBuilder.append(paramString2);
            paramSpannableStringBuilder.setSpan(localTextAppearanceSpan2, i, paramSpannableStringBuilder.length(), 33);
        }
        paramSpannableStringBuilder.append(paramString3);
        if ((paramString4 != null) && (!paramString4.equals(""))) {
            i = paramSpannableStringBuilder.length();
            TextAppearanceSpan localTextAppearanceSpan1 = new TextAppearanceSpan(paramContext, paramInt2);
            paramSpannableStringBuilder.append(paramString4);
            paramSpannableStringBuilder.setSpan(localTextAppearanceSpan1, i, paramSpannableStringBuilder.length(), 33);
        }
        paramSpannableStringBuilder.append(paramString5);
    }

    public static String formatDecimal(double paramDouble) {
        return String.valueOf(new BigDecimal(paramDouble).setScale(2, 4));
    }

    /**
     * 保留两位小数
     * @param cost
     * @return
     */
    public static Double roundTwoDecimals(double cost) {
        Double score = Double.valueOf("" + new BigDecimal(cost).setScale(2, BigDecimal.ROUND_HALF_UP));
        return score;
    }

    public static String formatInteger(double paramDouble) {
        return String.valueOf(new BigDecimal(paramDouble).setScale(0, 4));
    }

    public static boolean containsInvalidChar(String paramString) {
        boolean i = false;
        int str = paramString.length();
        int j = 0;
        while (true) {
            if (j >= str) {
                break;
            }
            if (!isValidXmlChar(paramString.charAt(j))) {
                i = true;
                break;
            }
            j++;
        }
        return i;
    }

    private static boolean isValidXmlChar(char paramChar) {
        return (paramChar == '\t') || (paramChar == '\n') || (paramChar == '\r') || ((paramChar >= ' ') && (paramChar <= 55295)) || ((paramChar >= 57344) && (paramChar <= 65533)) || ((paramChar >= 65536) && (paramChar <= 1114111));
    }

    public static void clearZeroText(CharSequence paramCharSequence, EditText paramEditText) {
        String str = paramCharSequence.toString().trim().substring(0);
        if (str.equals("0")) {
            paramEditText.setText("");
            paramEditText.setSelection("".length());
        }
    }

    public static String getDeviceInfoJson(Context paramContext) {
        try {
        	String mac;
        	String deviceid;
            JSONObject localJSONObject = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceid = telephonyManager.getDeviceId();
        	WifiManager wifiMan = (WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wifiInf = wifiMan.getConnectionInfo();
        	mac = wifiInf.getMacAddress(); // 获取MAC地址
        	localJSONObject.put("mac", mac);
            localJSONObject.put("device_id", !TextUtils.isEmpty(deviceid) ? deviceid : TextUtils.isEmpty(mac) ? Secure.getString(paramContext.getContentResolver(), Secure.ANDROID_ID) :mac);
            return localJSONObject.toString();
        } catch (Exception localException) {
            localException.printStackTrace();
            return null;
        }
    }

    /**
     * 是否安装某APP
     * @param paramContext 上下文
     * @param paramString 包名
     * @return
     */
    public static boolean isPackageInstalled(Context paramContext, String paramString) {
        boolean i = true;
        PackageManager packageManager = paramContext.getPackageManager();
        try {
            PackageInfo localPackageInfo = packageManager.getPackageInfo(paramString, 1);
        } catch (NameNotFoundException localNameNotFoundException) {
            i = false;
        }
        return i;
	}
    
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	public static long minutesSince(long startTimeMillis) {
		return (System.currentTimeMillis() - startTimeMillis) / 60000;
	}

	public static boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

	public static boolean isAllChinese(String str) {
        char[] chars = str.toCharArray();
        boolean isGB2312 = true;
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
        if (Build.VERSION.SDK_INT <= 10) {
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
		clipboard.setText(copyStr.trim());
	}
}
