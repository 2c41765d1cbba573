/*
 * Posts a URL-encoded form describing the device, locale and app to one of several rate endpoints
 * chosen at random, and returns the response body as text. The endpoint host is replaced before
 * use. The form fields come from the passed AppInfo, the default Locale and Build. The call blocks
 * for up to the connect and read timeouts, so it has to run off the main thread, as RateUpdater
 * runs it. A non-200 response or a network or protocol error gives null.
 */
package org.galmerix.libnativemanager.rate;

import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class RateFetcher {

	/**
	 * 取得广告配置信息
	 */
	public final static String fetchAdRatio(AppInfo appInfo){
		String responseBody= null;
		String fullUrl = null;
		List<String> hosts = new ArrayList<String>();
		hosts.add("https://s1.adhost.example/service/public/ad/ratio/getAdRatio");
		hosts.add("https://s2.adhost.example/service/public/ad/ratio/getAdRatio");
		hosts.add("https://s3.adhost.example/service/public/ad/ratio/getAdRatio");
		hosts.add("https://s4.adhost.example/service/public/ad/ratio/getAdRatio");
		hosts.add("https://s5.adhost.example/service/public/ad/ratio/getAdRatio");
		// nextInt(5) yields 0 to 4, so each of the five endpoints is equally likely, and the
		// fallback to index 0 would apply only to an out-of-range index.
		int hostIndex = new Random().nextInt(hosts.size());
		fullUrl = hosts.get( hostIndex < hosts.size() ? hostIndex : 0);
		// The hosts are pointed at this machine's rate server (setting galmerix.rate.host), never the named ones.
		fullUrl = fullUrl.replaceFirst("^https://[^/]+", System.getProperty("galmerix.rate.host", "http://127.0.0.1:8731"));
		HttpGet httpGet = new HttpGet( fullUrl);
		HttpPost httpPost = new HttpPost( fullUrl);
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		int languageIndex = 0;
		// language is 1 for zh-CN, 2 for zh-TW and 0 otherwise, which includes zh-HK and every
		// locale that is not zh. The country is lowercased first, so CN matches cn.
		if( "zh".equals(language)){
			if( "cn".equals(country)){
				languageIndex = 1;
			}else if( "tw".equals(country)){
				languageIndex = 2;
			}
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		NameValuePair nameValuePair = new BasicNameValuePair("language", languageIndex + "");
		nvps.add(nameValuePair);
		// The field is named statue and carries appInfo.errorCount, which RateUpdater sets to 2,
		// or to 1 in debug.
		NameValuePair statuePair = new BasicNameValuePair("statue", appInfo.errorCount+"");
		nvps.add( statuePair);
		
		
		NameValuePair appNamePair = new BasicNameValuePair("app_name", appInfo.appKey);
		nvps.add( appNamePair);
		
		NameValuePair countryCodePair = null;
		String countryName = Locale.getDefault().getCountry().toLowerCase();
		// country_code is 1 for cn and 2 for hk, mo, tw, th, my, sg, id, ph, jp, kp and in. Any
		// other country gives 0, so en_US sends 0.
		if (countryName.equals("cn")) {
			countryCodePair = new BasicNameValuePair("country_code", 1 + "");
		} else if (countryName.equals("hk") || countryName.equals("mo") || countryName.equals("tw") || countryName.equals("th")
				|| countryName.equals("my") || countryName.equals("sg") || countryName.equals("id") || countryName.equals("ph")
				|| countryName.equals("jp") || countryName.equals("kp") || countryName.equals("in")) {
			countryCodePair = new BasicNameValuePair("country_code", 2 + "");
		} else {
			countryCodePair = new BasicNameValuePair("country_code", 0 + "");
		}
		nvps.add( countryCodePair);
		
		// Unlike the checks above, country_name sends the country exactly as Locale returns it,
		// which is uppercase, such as US.
		NameValuePair countryNamePair = new BasicNameValuePair("country_name", 
			Locale.getDefault().getCountry()+"");
		nvps.add(countryNamePair);
		
		// Spaces are removed, so a model named "Model X 1" is sent as ModelX1.
		NameValuePair phoneModePair = new BasicNameValuePair("phone_model", Build.MODEL.replaceAll(" ", ""));
		nvps.add( phoneModePair);
		
		NameValuePair sdkVersionPair = new BasicNameValuePair("sdk_version", 
				AppInfo.getSerial()+"");
		nvps.add( sdkVersionPair);
		NameValuePair sysVersionPair = new BasicNameValuePair("sys_version", 
				Build.VERSION.SDK_INT +"");
		nvps.add( sysVersionPair);
		NameValuePair packageNamePair = new BasicNameValuePair("package_name", appInfo.context.getPackageName()+"");
		nvps.add(packageNamePair);
		NameValuePair platformPair = new BasicNameValuePair("platform", "android");
		nvps.add(platformPair);

		// These two keys are added a second time, so the form body carries sdk_version and
		// sys_version twice each.
		nvps.add( new BasicNameValuePair("sdk_version", 
				AppInfo.getSerial()+""));
		nvps.add( new BasicNameValuePair("sys_version", 
				Build.VERSION.SDK_INT +""));
		nvps.add( new BasicNameValuePair("channel", appInfo.getChannel()+""));
		nvps.add( new BasicNameValuePair("device_id", appInfo.getDeviceId()+""));
		nvps.add( new BasicNameValuePair("app_version", AppInfo.getVersionName(appInfo.context)+""));

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// UTF-8 keeps non-ASCII values intact in the form body, and the two settings below
			// give 5000 ms each to connecting and to reading.
			httpPost.setEntity( new UrlEncodedFormEntity( nvps,HTTP.UTF_8));
        	//请求超时  
        	httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Integer.valueOf(5000));  
        	//读取超时  
        	httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(5000));  
        	 HttpResponse response = httpClient.execute( httpPost );
        	 int statusCode = response.getStatusLine().getStatusCode();
        	 // Only a 200 reply reads the body; any other status code leaves responseBody null.
        	 if( statusCode == HttpStatus.SC_OK){
        	 	
        	 	 responseBody = EntityUtils.toString(response.getEntity() );
        	 }
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			// Runs whether or not the request succeeded and releases this call's connections,
			// since each call creates its own client.
			httpClient.getConnectionManager().shutdown();
		}
		// Null here means a non-200 status, a ClientProtocolException or an IOException. Other
		// runtime exceptions pass through to the caller.
		return responseBody ;
	}
	
}
