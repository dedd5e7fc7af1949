package ybad;

import android.content.Context;

import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.LogUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Objects;

import org.json.JSONObject;
import org.lionsoul.ip2region.DataBlock;
import org.lionsoul.ip2region.DbConfig;
import org.lionsoul.ip2region.DbMakerConfigException;
import org.lionsoul.ip2region.DbSearcher;

public class IpRegionUtil {
	public static String localIp = "";
	public static String[] fallbackUrls = new String[]{
			"http://geo.example/async/async"
	};

	public static String getLocalIp() {
		return localIp;
	}

	public static String requestCityName(Context context, int index) {
		if (index < fallbackUrls.length) {
			try {
				URL httpUrl = new URL(HostSettings.resolve(fallbackUrls[index]));
				HttpURLConnection http = (HttpURLConnection) httpUrl
						.openConnection();
				http.setRequestMethod("GET");
				http.setReadTimeout(5000);
				http.setConnectTimeout(5000);
				http.setDoInput(true);
				// 是否使用缓存
				http.setUseCaches(false);
				int response = http.getResponseCode();
				if(response == 200) {
					InputStream in = http.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					String str = null;
					StringBuilder sb = new StringBuilder();
					while ((str = br.readLine()) != null) {
						sb.append(str);
					}
					br.close();
					http.disconnect();
					LogUtil.d(sb.toString());
					String formatData = sb.substring(sb.indexOf("{"), sb.indexOf("}") + 1);
					if (index == 0) {
						LogUtil.d("搜狐");
						JSONObject jb = new JSONObject(formatData);
						String ip = jb.getString("cip");
						LogUtil.d("ip:" + ip);
						localIp = ip;
						return jb.getString("cname");
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
				return requestCityName(context, index + 1);
		}else {
			LogUtil.d("本地");
			String ip = getDeviceIpAddress();
			localIp = ip;
			LogUtil.d("ip:" + ip);
			return lookupCityByIp(context, ip);
		}
	}

	public static String lookupCityByIp(Context context, String ip) {
		try {
			if(!ConfigUtil.isEmpty(ip)) {
				InputStream inputStream = context
						.getAssets().open("ip2region.db");
				DbConfig config = new DbConfig();
				byte[] dbBytes = StreamUtils.readAllBytes(inputStream);
				Objects.requireNonNull(dbBytes);
				DbSearcher searcher = new DbSearcher(config, dbBytes);
				DataBlock ipInfo = searcher.memorySearch(ip);
				if(ipInfo == null) {
					LogUtil.d("未知");
					return "未知";
				}
				else {
					LogUtil.d(ipInfo.getRegion());
					return ipInfo.getRegion();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DbMakerConfigException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isAllowedRegion(Context context) {
		String cName = requestCityName(context, 0);
		LogUtil.d("City:" + cName);
		if (RemoteConfig.DEBUG_MODE) {
			return true;
		}
		return !(cName.contains("广州") || cName.contains("北京") || cName.contains("上海")
				|| cName.contains("深圳") || cName.contains("成都") || ConfigUtil.isEmpty(cName)
      || "未知".equals(cName) );
	}
	public static String getDeviceIpAddress() {
		String ip = null;
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					// ip2region holds IPv4 ranges only
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
						// 获取 IP 地址
						ip = inetAddress.getHostAddress();
						return ip;
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}
}
