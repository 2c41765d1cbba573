/*
 * Parses the native-ad control section of a JSON config into one AdRateInfo per array entry. Each
 * entry holds per-network rates, matching noload rates, two click rates, an optional facebookId, a
 * click flag and a placement flag. Every field starts at a fixed default and is overwritten only
 * when its key is present, not null and parses. A bad value under one key leaves only that field
 * at its default. Problems with the JSON structure make fromJson return null instead of a partial
 * list.
 */
package org.galmerix.libnativemanager.rate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdRateInfo {
	public int facebookRate = 100;
	public int dapRate = 100;
	/**
	 * kikaRate is the one network rate whose default is 50 instead of 100.
	 */
	public int kikaRate = 50;
	public int batmobRate = 100;
	public int yeahmobRate = 100;
	public int soloRate = 100;
	public int altmobRate = 100;
	public int mobjoyRate = 100;
	public int pubnativeRate = 100;
	public int mobvistaRate = 100;
	public int mobPowerRate = 100;
	public int selfAdRate = 100;

    /**
     * These fields are read from keys whose network name is lowercase, for example noloaddapRate
     * for noloadDapRate.
     */
    private int noloadDapRate = 100;  
    private int noloadKikaRate = 100;  
    private int noloadBatmobRate = 100;  
    private int noloadSoloRate =100;  
    private int noloadYeahmobRate =100;  
    private int noloadAltmobRate =100;  
    private int noloadMobjoyRate =100;  
    private int noloadPubnativeRate =100;  
    private int noloadMobvistaRate =100;  
    private int noloadMobPowerRate =100;  
    private int noloadSelfAdRate =100;  
	private boolean fbCanAllViewClick =false;
	/**
	 * Placement that is kept when an entry has no flag key.
	 */
	public int adFlag = AdFlag.homeTop;
	/**
	 * Both click rates stay -1 when their key is absent or its value is not an integer.
	 */
	private int fbClickRate = -1;
	private int clickRate= -1;
	private String facebookId = null;

	/**
	 * Placement codes 1 to 7, which fromJson picks according to the flag string.
	 */
	public final static class AdFlag{
		public final static int homeTop = 1;
		public final static int exitApp = 2;
		public final static int exitPage = 3;
		public final static int sharePage = 4;
		public final static int mainPage = 5;
		public final static int homeButton = 6;
		public final static int other = 7;
		private final static int[] values = new int[]{ homeTop,exitApp,exitPage,sharePage,mainPage,homeButton,other};
	}


	/**
	 * Walks root.ad_control.native_ad.native_ad. A missing object or array on that path, or an
	 * element that is not an object, throws JSONException, and the outer catch turns it into null.
	 * An empty array also gives null, and entries keep the order of the array.
	 */
	public final static List<AdRateInfo> fromJson( JSONObject root){
		try {
			JSONArray adArray = root.getJSONObject("ad_control").getJSONObject("native_ad").getJSONArray("native_ad");
			if( adArray == null){
				return null;
			}else if (adArray.length() <= 0){
				return null;
			}
			List<AdRateInfo> adList = new ArrayList<AdRateInfo>();
			for( int i=0; i<adArray.length(); i++){
				JSONObject object = adArray.getJSONObject(i);
				AdRateInfo info = new AdRateInfo();
				if( !object.isNull("facebookRate")){
					// getString also returns numbers as text, so both 80 and "80" parse to 80,
					// while "80.5" or "abc" fail parseInt and leave the default.
					String number = object.getString("facebookRate");
					try {
						info.facebookRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("dapRate")){
					String number = object.getString("dapRate");
					try {
						info.dapRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("kikaRate")){
					String number = object.getString("kikaRate");
					try {
						info.kikaRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("batmobRate")){
					String number = object.getString("batmobRate");
					try {
						info.batmobRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("soloRate")){
					String number = object.getString("soloRate");
					try {
						info.soloRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}

				if( !object.isNull("yeahmobRate")){
					String number = object.getString("yeahmobRate");
					try {
						info.yeahmobRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("mobvistaRate")){
					String number = object.getString("mobvistaRate");
					try {
						info.mobvistaRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("pubnativeRate")){
					String number = object.getString("pubnativeRate");
					try {
						info.pubnativeRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("altmobRate")){
					String number = object.getString("altmobRate");
					try {
						info.altmobRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("mobjoyRate")){
					String number = object.getString("mobjoyRate");
					try {
						info.mobjoyRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("mobPowerRate")){
					String number = object.getString("mobPowerRate");
					try {
						info.mobPowerRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				

				if( !object.isNull("noloaddapRate")){
					String number = object.getString("noloaddapRate");
					try {
						info.noloadDapRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadkikaRate")){
					String number = object.getString("noloadkikaRate");
					try {
						info.noloadKikaRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadbatmobRate")){
					String number = object.getString("noloadbatmobRate");
					try {
						info.noloadBatmobRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadsoloRate")){
					String number = object.getString("noloadsoloRate");
					try {
						info.noloadSoloRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadyeahmobRate")){
					String number = object.getString("noloadyeahmobRate");
					try {
						info.noloadYeahmobRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadmobvistaRate")){
					String number = object.getString("noloadmobvistaRate");
					try {
						info.noloadMobvistaRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadpubnativeRate")){
					String number = object.getString("noloadpubnativeRate");
					try {
						info.noloadPubnativeRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadaltmobRate")){
					String number = object.getString("noloadaltmobRate");
					try {
						info.noloadAltmobRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadmobjoyRate")){
					String number = object.getString("noloadmobjoyRate");
					try {
						info.noloadMobjoyRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadmobPowerRate")){
					String number = object.getString("noloadmobPowerRate");
					try {
						info.noloadMobPowerRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("noloadselfAdRate")){
					String number = object.getString("noloadselfAdRate");
					try {
						info.noloadSelfAdRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}

				if( !object.isNull("fbClickRate")){
					String number = object.getString("fbClickRate");
					try {
						info.fbClickRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				// This key starts with a capital C, unlike the field it fills.
				if( !object.isNull("ClickRate")){
					String number = object.getString("ClickRate");
					try {
						info.clickRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}

				if( !object.isNull("selfAdRate")){
					String number = object.getString("selfAdRate");
					try {
						info.selfAdRate= Integer.parseInt( number);
					} catch (Throwable e) {
					}
				}
				// The key is spelled facebookID, and its value is kept as text without parsing.
				if( !object.isNull("facebookID")){
					String number = object.getString("facebookID");
					try {
						info.facebookId = number;
					} catch (Throwable e) {
					}
				}
				if( !object.isNull("isFbCanAllViewClick")){
					String value = object.getString("isFbCanAllViewClick");
					try {
						// Only the exact lowercase text true sets the flag. "True", "yes" or 1
						// leave it false, and the length test rejects shorter strings before the
						// comparison.
						if( value.length() > 3){
							if( value.equals("true")){
								info.fbCanAllViewClick = true;
							}
						}

					} catch (Throwable e) {

					}
				}
				if( !object.isNull("flag")){
					String value = object.getString("flag");
					// Matching is case sensitive: "homeTop" does not equal "hometop" and falls
					// through to other, while a missing flag key keeps the homeTop default.
					if( value.equals("hometop")){
						info.adFlag =AdFlag.homeTop; 
					}else if( value.equals("exitapp")){
						info.adFlag = AdFlag.exitApp;
					}else if( value.equals("exitpage")){
						info.adFlag =AdFlag.exitPage; 
					}else if( value.equals("sharepage")){
						info.adFlag = AdFlag.sharePage;
					}else if( value.equals("mainpage")){
						info.adFlag = AdFlag.mainPage;
					}else if( value.equals("homebutton")){
						info.adFlag = AdFlag.homeButton;
					}else{
						info.adFlag = AdFlag.other;
					}
				}


				adList.add(info);
			}
			return adList;
		} catch (Exception e) {
		}
		// This is reached after any exception from the path lookups or element access, so callers
		// cannot tell a missing section from a malformed one.
		return null;
	}



}
