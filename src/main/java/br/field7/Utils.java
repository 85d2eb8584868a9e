/*
 * Static helpers shared across the app: push registration through GCMRegistrar, device
 * identifiers, connectivity and package checks, API-level fallbacks for view calls, and text and
 * date formatting. The date helpers convert between "dd/MM/yyyy" text and the
 * "/Date(millis-0300)/" form. dateToWCF(int,int,int) builds that form, and wcfToDate and
 * wcfToSmallDate read it back. The three format fields are single instances shared by every
 * caller.
 */
package br.field7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import br.field7.pnuma.R;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/**
	 * Always prints two decimals but needs no integer digit, so 1234.5 gives "1,234.50" and 0.5
	 * gives ".50"; separators follow the device's default locale.
	 */
	public static final DecimalFormat decFormat = new DecimalFormat("###,###,###.00");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final SimpleDateFormat smallDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Runs the same device and manifest checks as registerNotification before reading the stored
	 * id, which is empty until registration has completed.
	 */
	public static String notificationID(Context c){
		// Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(c);
        
        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(c);
		return GCMRegistrar.getRegistrationId(c);
	}
	
	public static void registerNotification (Context c){
		// Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(c);

        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(c);
        final String regId = GCMRegistrar.getRegistrationId(c);
        
        // Registration is requested only while no id is stored, so repeated calls do nothing once
        // an id exists.
        if (regId.equals("")) { 
                // Registers the application when it has no registration id yet.
                GCMRegistrar.register(c, "YOUR_GCM_SENDER_ID");
        }
	}
	
	public static void unRegisterNotification (Context c){
		// Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(c);

        GCMRegistrar.checkManifest(c);
        
        GCMRegistrar.unregister(c);
	}
	
	public static String getDeviceID(final Context c){
		return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getMacAddress(Context c){
        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        String macAddress = wInfo.getMacAddress();
        // A null address becomes an empty string, so getClearMacAddress can work on it without a
        // null check.
        return macAddress == null ? "" : macAddress;
	}
	
	public static String getClearMacAddress(Context c){
		// Strips the separators, e.g. "00:11:22:33:44:55" becomes "001122334455".
		return getMacAddress(c).replaceAll(":", "");
	}
	
	@SuppressLint("NewApi")
	public static void setAlpha(ImageView img, int alpha){
		// setImageAlpha exists from API 16, JELLY_BEAN.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			img.setImageAlpha(alpha);
		}else{
			img.setAlpha(alpha);
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackground(View view, Drawable drawable){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			view.setBackground(drawable);
		}else{
			view.setBackgroundDrawable(drawable);
		}
	}
	
	public static String formatDecimal(Object value){
		return decFormat.format(value);
	}
	
	public static String Today(){
		return dateFormat.format(new Date());
	} 
	
	public static boolean isHoneyComb(){
		int SDK = Build.VERSION.SDK_INT;
		return SDK == Build.VERSION_CODES.HONEYCOMB || SDK == Build.VERSION_CODES.HONEYCOMB_MR1 || SDK == Build.VERSION_CODES.HONEYCOMB_MR2;
	}
	
	public static boolean fileExists(String path){
		// The path is appended to AppConfig.LocalFile with no separator added between them.
		File f = new File(AppConfig.LocalFile + path);
		return f.exists();
	}
	
	public static int convertToPixels(Context c, int idDimen){
		return  c.getResources().getDimensionPixelOffset(idDimen);
	}
	
	public static int getStatusBarHeight(Context c) { 
	      int result = 0;
	      // getIdentifier returns 0 when the platform has no such dimension, and the height then
	      // stays 0.
	      int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = c.getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	public static boolean isConnected(Context c){
        ConnectivityManager cm =
            (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
 
        NetworkInfo aNet = cm.getActiveNetworkInfo();
        // No active network gives false; a connection still being set up counts as connected.
        return aNet == null ? false : aNet.isConnectedOrConnecting();
	}
	
	public static String padLeft(String n, int size){
		return padLeft(n, size, '0');
	}

	/**
	 * Prepends chr once per missing character, and input already at or over size comes back
	 * unchanged: ("7", 3) gives "007".
	 */
	public static String padLeft(String n, int size, char chr){
		if(n.length() < size){
			for(int i = n.length(); i<size; i++){
				n = chr + n;
			}
			return n;
		}else return n;
	}
	
	/**
	 * Prepends the whole chr string once per missing character, so a longer chr can overshoot
	 * size: ("7", 3, "ab") gives "abab7".
	 */
	public static String padLeft(String n, int size, String chr){
		if(n.length() < size){
			for(int i = n.length(); i<size; i++){
				n = chr + n;
			}
			return n;
		}else return n;
	}
	
	public static String buildStringDate(int day, int month, int year){
		// month is zero-based and shifted by one, and the result ends with a space: (5, 0, 2014)
		// gives "05/01/2014 ".
		return Utils.padLeft(day + "", 2) + "/" + Utils.padLeft(Integer.toString(month + 1), 2) + "/" + year + " ";
	}
	
	public static String dateToWCF(String date){
		debug(date);
		// Reads fixed offsets of "dd/MM/yyyy": "25/12/2013" gives day 25, month 12, year 2013; an
		// empty string gives an empty result.
		return date.length() > 0 ? dateToWCF(Integer.parseInt(date.substring(0, 2)), Integer.parseInt(date.substring(3, 5)), Integer.parseInt(date.substring(6, 10))) : new String();
	}
	
	public static String fbDateToWCF(String date){
		// Reads the month before the day, so it expects "MM/dd/yyyy": "12/25/2013" gives day 25,
		// month 12; null or blank input gives an empty result.
		return date == null || date.trim().length() <= 0 ? new String() : dateToWCF(Integer.parseInt(date.substring(3, 5)), Integer.parseInt(date.substring(0, 2)), Integer.parseInt(date.substring(6, 10)));
	}
	
	public static String wcfToDate (String jsDate){
		// Drops the five characters before ")", so it expects an offset suffix:
		// "/Date(1388000000000-0300)/" parses 1388000000000, formatted in the device's time zone.
		return dateFormat.format(new Date(Long.valueOf(jsDate.substring(jsDate.indexOf("(") + 1, jsDate.indexOf(")") - 5))));
	}

	/**
	 * Takes the milliseconds with or without an offset: "/Date(1388000000000-0300)/" and
	 * "/Date(1388000000000)/" both parse 1388000000000.
	 */
	public static String wcfToSmallDate (String jsDate){
		debug(jsDate);
		debug(jsDate.substring(jsDate.indexOf("(") + 1, jsDate.indexOf(")")));
		return smallDateFormat.format(new Date(Long.valueOf(jsDate.substring(jsDate.indexOf("(") + 1, jsDate.indexOf(")")).replaceAll("[+-]\\d{4}$", ""))));
	}
	
	public static String dateToWCF(int day, int month, int year){
		// Only the date fields are set, so the milliseconds keep the current time of day; month
		// arrives 1-based and becomes Calendar's 0-based month.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, day);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.YEAR, year);
		
		// The "-0300" suffix is appended as literal text whatever the device's time zone.
		return "/Date("+ c.getTimeInMillis() +"-0300)/";
	}
	
	public static void debug(String msg){
		Log.d("PnumaDebug", msg);
	}
	
	public static void debug(int msg){
		Log.d("PnumaDebug", "" + msg);
	}

	public static void debug(boolean msg){
		Log.d("PnumaDebug", "" + msg);
	}

	public static void debug(float msg){
		Log.d("PnumaDebug", "" + msg);
	}
	
	public static void debug(double msg){
		Log.d("PnumaDebug", "" + msg);
	}
	
	public static String clearString(String s){
		return removeAccents(s);
	}
    
	@SuppressLint("NewApi")
	private static String removeAccents(String s) {
		// NFD splits an accented letter into its base letter and a combining mark, and removing
		// every non-ASCII character keeps the base: "ação" becomes "acao". Characters with no
		// ASCII base are removed entirely.
		String nf = Normalizer.normalize(s, Normalizer.Form.NFD);
		return nf.replaceAll("[^\\p{ASCII}]", "");
	}
	
	public static String getTicket(Context c){
		return c.getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("br.field7.pnuma.TICKET", "");
	}
	
	public static int getIdioma(Context c){
		// 1 when the isPT resource is true for the current configuration, otherwise 2.
		return c.getResources().getBoolean(R.bool.isPT) ? 1 : 2;
	}
	
	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        // Only a thrown NameNotFoundException marks the package as missing; the returned info
	        // is ignored.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
}
