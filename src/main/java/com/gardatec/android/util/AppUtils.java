/*
 * Static helpers shared by the app's screens: density-based bitmap scaling, text and
 * serialized-object file I/O, dates a set distance back from today, yuan/fen conversion and
 * formatting, and a comparison of per-key config versions kept in the "ConfigPref" preferences
 * with those carried by the current login. A second group drives the UI. It builds alert dialogs
 * whose buttons are wired to this package's listener classes, and it launches MainUIActivity or
 * LoginActivity. handleRetCode turns a response's retcode into one dialog and returns true only
 * for success; saveAccount relies on it before changing the session balance. checkCert and the
 * certificate branch of handleRetCode read the AppSession login without a null check, so a login
 * must be stored before they run.
 */
package com.gardatec.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.LoginActivity;
import com.gardatec.android.MainUIActivity;
import com.gardatec.android.NetBaseActivity;
import com.gardatec.android.R;
import com.gardatec.android.StartActivity;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Query_Account;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

import tencent.com.cftutils.CertUtil;

/**
 * Holds only static methods and no state of its own; all shared state lives in AppSession and in
 * SharedPreferences.
 */
public final class AppUtils {
	
	/**
	 * 根据屏幕尺寸调整图片大小
	 * 
	 * @param context
	 *            包含资源的上下文
	 * @param unscaledBitmap
	 *            需要调整的图片
	 * 
	 * @return Bitmap，调整后的图片，尺寸为真实屏幕尺寸
	 */
	public static Bitmap scaleBitmapByDensity(Context context, Bitmap unscaledBitmap){
		// density is the display's scale factor relative to the 160 dpi baseline, for example 1.5
		// on an hdpi screen.
		float RealDensity = context.getResources().getDisplayMetrics().density; // 真实屏幕的分辨率
		Bitmap adjustBitMap = unscaledBitmap; // 布局完成初始时图像
		
		// Only enlarges: at density 1.0 or lower the same bitmap object is returned, not a copy.
		// Example: 40x30 at density 1.5 becomes 60x45; at 1.33 a width of 40 gives 53.2, truncated
		// to 53.
		if(RealDensity > 1.0){
		  // ((float)bitmap.getWidth()*RealDensity) 正数时，float->int的转换中，是截断取值
			adjustBitMap = Bitmap.createScaledBitmap(unscaledBitmap, (int)(((float)unscaledBitmap.getWidth()*RealDensity)),
					(int)(((float)unscaledBitmap.getHeight()*RealDensity)), true);
		}
		
		return adjustBitMap;
	}
	
	/** 
	 * 将原资源按照屏幕尺寸缩小
	 *
	 * @param unscaledBitmap
	 *           需要调整的图片
	 * @param context
	 *           包含资源的上下文
	 * @return Bitmap，调整后的图片，尺寸为真实：1.5尺寸
	 */ 
	public static Bitmap scaleBitmapDown(Context context, Bitmap unscaledBitmap){
		final double DEST_DENSITY = 1.5;   // 当前值到DEST_DENSITY对应比例进行缩小
		float currentDensity = context.getResources().getDisplayMetrics().density; // 真实屏幕的分辨率
		Bitmap adjustBitMap = unscaledBitmap; // 布局完成初始时图像
		
		// Scales by currentDensity / 1.5, so the source is treated as drawn for density 1.5. At
		// density 2.0 a 30x30 bitmap becomes 40x40, at 1.0 it becomes 20x20, and at exactly 1.5
		// the original object is returned.
		if(currentDensity != DEST_DENSITY){
			int changedWidth = (int)(((float)unscaledBitmap.getWidth()*currentDensity/DEST_DENSITY));
			int changedHeight = (int)(((float)unscaledBitmap.getHeight()*currentDensity/DEST_DENSITY));
			
			adjustBitMap = Bitmap.createScaledBitmap(unscaledBitmap, changedWidth, changedHeight, true);
		}
		
	
		return adjustBitMap;
	}
	
	/**
	 * 读文本文件
	 * @param filePath 文件路径
	 * @param fileName 文件名
	 * @return 文本内容
	 */
	public static String readTextFile(String filePath, String fileName) {
		 // Stays null when the file is missing or an IOException occurs while reading; an existing
		 // empty file yields an empty string.
		 String returnFileContent = null;
		 Object[] modValuesI = {"read file path = ", filePath,
				 ",filename = ", fileName};
		 FileReader reader = null;
		
		 try{
			 // The two parts are joined without a separator, so filePath must already end with
			 // one.
			 File file = new File(filePath + fileName);
			 if(!file.exists()){
				 return returnFileContent;
			 }
			 
			 reader = new FileReader(file);
			 //方便读写字符和字符数组
			 BufferedReader bufferReader = new BufferedReader(reader);
			 StringBuffer strbuffer= new StringBuffer();
			 while(true){
				 String newString = null;
				 
				 if((newString = bufferReader.readLine()) == null){
					 returnFileContent = strbuffer.toString();
					 break;
				 }
				 // A newline is inserted only between lines, so the text never ends with one;
				 // readLine has already stripped each line's terminator.
				 if(strbuffer.length() > 0){
					 strbuffer.append("\n");
				 }
				 strbuffer.append(newString);
			 }
		 } catch(FileNotFoundException fileNot){
			 Object[] mod = {"readFile, file not found"};
		 } catch(IOException ie){
			 Object[] mod = {"IOException"};
		 } finally{
			 // Only the FileReader is closed; the BufferedReader merely wraps it and holds no
			 // other resource. Close errors are ignored.
			 if(reader != null){
				 try{
					 reader.close();
				 } catch(IOException ie){
				 }
			 }
		 }
		 
		 return returnFileContent;
	}
	
	/**
	 * 写入文件
	 * @param filePath 文件路径
	 * @param fileName 文件名
	 * @param content 文件内容
	 */
	public static void writeFile(String filePath, String fileName, String content) {
		 Object[] modValuesI = {"save file path = ", filePath,
				 ",filename = ", fileName};
		 
		 FileWriter writer = null;
		 try{
			 // Missing parent directories are created first. If that fails, the FileWriter below
			 // throws, the exception is swallowed and nothing is written.
			 File file = new File(filePath);
			 if(!file.exists()){
				 file.mkdirs();
			 }
			 
			 file = new File(filePath + fileName);
			  // append=false truncates any existing file, so content replaces it entirely;
			  // FileWriter encodes with the platform default charset.
			  writer = new FileWriter(file, false);
			 writer.write(content);
		 } catch(IOException ie){
		 } finally{
			 if(writer != null){
				 try{
					 writer.close();
				 } catch(IOException ie){
				 }
			 }
		 }
	}
	
	/**
	 * 读取序列化文件为对象
	 * @param filePath 文件路径
	 * @param fileName 文件名
	 * @return 对象
	 */
	public static Object readObjectFromFile(String filePath, String fileName){
		 Object modValues = null;
		 
		 // Returns null when the file is absent, when the stored object's class cannot be loaded,
		 // or when reading fails.
		 File file = new File(filePath + fileName);
		 if(!file.exists()){
			 return null;
		 }
		 
		 FileInputStream fis = null;
		 ObjectInputStream ois = null;
		 
		 try{
			 fis = new FileInputStream(file);
			 ois = new ObjectInputStream(fis);
			 
			 try {
				modValues = ois.readObject();
			} catch (ClassNotFoundException e) {
			}
			// Closing the ObjectInputStream also closes the FileInputStream it wraps.
			ois.close();
		 } catch(IOException ie){
		 }
		 
		 return modValues;
	}
	
	/**
	 * 根据类型得到（查询）过期日期
	 * @param queryType 查询类型 0/1/2：7天/一个月/3个月
	 * @return yyyy-MM-dd 过期日期
	 */
	public static String getPastDate(int queryType){
		  // Computed in the fixed GMT+8 zone, not the device zone. Type 0 goes back 7 days, 1 goes
		  // back one month, and any other value goes back three months. Calendar.add clamps the
		  // day when the target month is shorter, so a month back from the 31st lands on that
		  // month's last day.
		  Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		  if(queryType == 0){
			  // 当前日期前七天
			  calendar.add(Calendar.DATE, -7);
		  } else if(queryType == 1){
			  // 一个月前
			  calendar.add(Calendar.MONTH, -1);
		  } else{
			  // 默认为三个月
			  calendar.add(Calendar.MONTH, -3);
		  }
		  return  DateFormat.format("yyyy-MM-dd", calendar.getTime()).toString();
	  }
	   
	  /**
	   * 得到七天前、几个月前的时间
	   * @param month
	   * @return yyyy-MM-dd hh:mm:ss
	   */
	  public static String getDateTimeString(int month){
		  // Same offsets as getPastDate (0 goes back 7 days, 1 one month, anything else three
		  // months), but the output also carries the time of day.
		  Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		  if(month == 0){
			  // 当前日期前七天
			  calendar.add(Calendar.DATE, -7);
		  } else if(month == 1){
			  // 一个月前
			  calendar.add(Calendar.MONTH, -1);
		  } else{
			  // 默认为三个月
			  calendar.add(Calendar.MONTH, -3);
		  }
		  return  DateFormat.format("yyyy-MM-dd hh:mm:ss", calendar.getTime()).toString();
	  }
	  
	  /**
	   * 由分或元单位的金额得到元单位的格式化金额
	   * @param fee
	   * @param type 0/1 分/元为单位
	   * @return 元为单位
	   */
	  public static String formatAmount(String fee, int type){
		  double inAmount = 0;
		  String returnString = null;
		  // A null or non-numeric fee makes the parse throw; the catch below then leaves the
		  // result null.
		  try{
			  // Type 0 divides a fen amount by 100, and type 1 takes yuan as is. Any other type
			  // leaves inAmount at 0, so the output is "0.00". Example: "12345" with type 0 gives
			  // 123.45, formatted as "123.45"; "1234567" gives "12,345.67" in a locale that groups
			  // with commas.
			  if(type == 0){
				  inAmount = (double)Double.parseDouble(fee)/100;
			  } else if(type == 1){
				  inAmount = (double)Double.parseDouble(fee);
			  }

			  NumberFormat numberFormat = NumberFormat.getInstance();
			  // Setting both the minimum and maximum to 2 forces exactly two decimals, so 5
			  // becomes "5.00" and 1.005 is rounded to two places.
			  numberFormat.setMaximumFractionDigits(2);
			  //数小数位数
			  numberFormat.setMinimumFractionDigits(2);
			  returnString = numberFormat.format(inAmount);
		  } catch(Exception e){
			  
		  }
		  
		  return returnString;
	  }
	  
	  /**
	   * True when the login's config version for key is numerically greater than the one last
	   * stored by saveConfVerWithSuffix under key + suffix + "40"; with no login it is always
	   * true.
	   */
	  public static boolean isConfigChangedWithSuffix(Context context, String key, String suffix) {
		  boolean bchanged = false;
		  String localConfVer = null;
		  final String CONFIG_PREFERENCES_NAME = "ConfigPref";
		  SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_PREFERENCES_NAME,
		  		Activity.MODE_PRIVATE);
		  if (sharedPreferences != null) {
		  	// The default "0" makes a never-saved key compare as version 0, so any positive server
		  	// version counts as a change.
		  	localConfVer = sharedPreferences.getString(key + suffix + "40", "0");
		  }

		  // Without a login there is no server version to compare against, so the result is true.
		  if (AppSession.getInstance().getLogin() != null) {
		   bchanged = isAmountGreater(AppSession.getInstance().getLogin().getConfVer(key), localConfVer);
		  } else {
		   bchanged = true;
		  }
		  return bchanged;
		 }
	  
	  /**
	   * The same check as isConfigChangedWithSuffix, read from the key + "40" entry that
	   * saveConfVer writes.
	   */
	  public static boolean isConfigChanged(Context context, String key) {
		  boolean bchanged = false;
		  String localConfVer = null;
		  final String CONFIG_PREFERENCES_NAME = "ConfigPref";
		  SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_PREFERENCES_NAME,
		  		Activity.MODE_PRIVATE);
		  if (sharedPreferences != null) {
		  	localConfVer = sharedPreferences.getString(key + "40", "0");
		  }

		  if (AppSession.getInstance().getLogin() != null) {
		   bchanged = isAmountGreater(AppSession.getInstance().getLogin().getConfVer(key), localConfVer);
		  } else {
		   bchanged = true;
		  }
		  return bchanged;
		 }
	  
	  /**
	   * Stores the login's current version for key, so isConfigChangedWithSuffix with the same key
	   * and suffix returns false until the server version rises. Nothing is written without a
	   * login.
	   */
	  public static void saveConfVerWithSuffix(Context context, String key, String suffix) {
		  final String CONFIG_PREFERENCES_NAME = "ConfigPref";
		  SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_PREFERENCES_NAME,
		  		Activity.MODE_PRIVATE);
		  if (sharedPreferences != null && AppSession.getInstance().getLogin() != null) {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putString(key + suffix + "40", AppSession.getInstance()
		     .getLogin().getConfVer(key));
		   // commit writes synchronously; its success flag is ignored.
		   editor.commit();
		  }
		 }
	  
	  /**
	   * Unsuffixed counterpart of saveConfVerWithSuffix, paired with isConfigChanged.
	   */
	  public static void saveConfVer(Context context, String key) {
		  final String CONFIG_PREFERENCES_NAME = "ConfigPref";
		  SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_PREFERENCES_NAME,
		  		Activity.MODE_PRIVATE);
		  if (sharedPreferences != null && AppSession.getInstance().getLogin() != null) {
		   SharedPreferences.Editor editor = sharedPreferences.edit();
		   editor.putString(key + "40", AppSession.getInstance()
		     .getLogin().getConfVer(key));
		   editor.commit();
		  }
		 }
	  
	  /**
		 * 比较两个以逗号分隔的数值
		 * 
		 * @param newAmount
		 *            String 新数值
		 * @param oldAmount
		 *            String 以前的数值
		 * @return boolean 当新数值比老数值大时，返回true
		 */
		public static boolean isAmountGreater(String newAmount, String oldAmount) {
			boolean isGreater = false;
			// A null newAmount is never greater. A non-empty new value against a null or empty old
			// value counts as greater without any parsing.
			if (newAmount != null) {
				if ((newAmount != null && newAmount.length() != 0)
						&& (oldAmount == null || oldAmount.length() == 0)) {
					// 本地不存在此类配置数据
					isGreater = true;
				} else {
					try {
						// Commas are stripped so grouped numbers compare: "1,200" against "999"
						// gives 1200 - 999 > 0, hence true. An empty newAmount against a non-empty
						// old value reaches here, fails to parse and yields false.
						String newNumber = newAmount.replaceAll(",", "");
						String oldNumber = oldAmount.replaceAll(",", "");
						// 获取与字符串相关的 double。
						double ret = Double.parseDouble(newNumber)
								- Double.parseDouble(oldNumber);
						// Equal values give 0 and return false, so only a strict increase counts.
						if(ret>0){
							isGreater = true;
						}
					} catch (NumberFormatException e) {
						// 格式转化错误，视为没有变化
						isGreater = false;
					}
				}
			}
			return isGreater;
		}

	  /**
	   * 金额转化 元到分
	   * @param yuanString
	   * @return 分为单位
	   */
	  public static String yuanToFen(String yuanString){
		  // Math.round absorbs binary error: "0.29" * 100 is 28.999999999999996 and rounds to 29.
		  // The int cast caps the useful range at about 21 million yuan. Non-numeric input throws
		  // NumberFormatException, which is not caught here.
		  int val = (int) Math.round( Double.parseDouble(yuanString) * 100 );
		  return Integer.toString(val);
	  }
	  
	  /**
	   * 使用BigDecimal将元转换为分（截断取整）
	   * @param yuanString
	   * @return 分为单位
	   */
	  public static String yuanToFenPrecise(String yuanString){
		  // BigDecimal parses the decimal text exactly, so "0.29" times 100 is exactly 29.00. The
		  // int cast then drops any fraction, so "1.239" gives 123.9 and then 123.
		  int realValue = (int) new BigDecimal(yuanString).multiply(new BigDecimal("100")).doubleValue();
		  
		  return Integer.toString(realValue);
	  }
	  
	  /**
	   * 显示下载证书的对话框
	   */
	  public static void showDownloadCertDialog(Context context) {
	  	// OK is handled by OpenCertActivityListener. Cancel uses DefaultClickListener, which does
	  	// nothing, so the dialog only closes.
	  	new AlertDialog.Builder(context).setTitle(R.string.reminder).
	    setMessage(R.string.utils_download_cert_hint)
	    .setPositiveButton(R.string.ok, new OpenCertActivityListener(context))
	    .setNegativeButton(R.string.cancel, new DefaultClickListener()).create().show();
	  }
	  
	  /**
		 * 显示下载证书的对话框，取消时关闭当前Activity
		 */
		public static void showCertDownloadDialogWithCancel(Context context) {
			// Unlike showDownloadCertDialog, both the cancel button and a back-key cancel finish
			// the context. The context must therefore be an Activity, or those listeners' casts
			// throw ClassCastException.
			new AlertDialog.Builder(context)
					.setTitle(R.string.reminder)
					.setMessage(R.string.utils_download_cert_hint)
					.setPositiveButton(R.string.ok,
						new OpenCertActivityListener(context))
					.setNegativeButton(R.string.cancel,
						new FinishOnClickListener(context))
					.setOnCancelListener(new FinishOnCancelListener(context))
					.create().show();
		}
	  	
	  	/**
		 * 校验证书
		 * */
		public static boolean checkCert() {
			// True when a certificate is already chosen for this login. Otherwise CertUtil's id is
			// accepted only if it is non-empty and cert_list.indexOf finds it. It is then cached
			// in currentCertID, so later calls skip the lookup.
			boolean checkcert = true;
			Cl_Login login = AppSession.getInstance().getLogin();
			if (login.currentCertID == null) {
				String certid = CertUtil.getInstance().getCertId();
				Object[] modValuesI = { "certid = ", certid };
				if (certid != null && !"".equals(certid) && login.cert_list != null
						&& login.cert_list.indexOf(certid) >= 0) {
					login.currentCertID = certid;
				} else {
					checkcert = false;
				}
			}
			return checkcert;
		}
		
		/**
		 * 显示退出的对话框
		 */
	  public static void showExitDialog(Context myContext){
		  // OK runs RestartOnClickListener, which ends the app session; cancel only closes the
		  // dialog.
		  new AlertDialog.Builder(myContext).setTitle(R.string.reminder).
		    setMessage(R.string.confirm_to_exit)
		    .setPositiveButton(R.string.ok, new RestartOnClickListener(myContext))
		    .setNegativeButton(R.string.cancel, new DismissClickListener()).create().show();
	  }
	  
		 public static void showToast(Context cont, String string){
			Toast.makeText(cont, string, Toast.LENGTH_LONG).show();
		}
		 
		/**
		 * 删除文件操作
		 * */
		public static Object deleteFile(String filePath){
			// Always returns null; a missing path or a failed delete is not reported.
			File file = new File(filePath);
			if(file.exists()){
				try{
					file.delete();
				}catch(Exception e){
				}
			}
			return null;
		}
		
		/**
		 * 删除文件夹中的内容，存在子文件夹时返回true
		 * */
		private static boolean deleteDirectory(String directoryName) {
			// Deletes every file in the directory and empties and removes each subdirectory; the
			// named directory itself is kept. The result tells whether any entry was a
			// subdirectory, not whether deletion succeeded.
			File fileForDel = new File(directoryName);
			if (fileForDel.exists() && fileForDel.isDirectory())  {
				String[] fileName = fileForDel.list();
				boolean hasSubDirectory = false;
				for (int i = 0; i < fileName.length; i++){
					File f = null;
					// Avoids a doubled separator when the caller's path already ends with one.
					if (directoryName.endsWith(File.separator)){
						f = new File(directoryName + fileName[i]);
					}else{
						f = new File(directoryName + File.separator + fileName[i]);
					}
					if (f.isFile()){
						f.delete();
					}else{
						if (f.isDirectory()){
							deleteDirectory(directoryName + File.separator	+ fileName[i]);
							String subDirectory = directoryName + File.separator + fileName[i];
							
							try {
								deleteDirectory(subDirectory);
								// A directory can be deleted only once it is empty, so its
								// contents are cleared first.
								new File(subDirectory).delete();
							} catch (Exception e) {
							}
							hasSubDirectory = true;
						} 
					}
				}
				return hasSubDirectory;
			} else{
				return false;
			}
		}
		/**
		 * 调用HttpDownloader校验文件
		 * 返回 boolean
		 * */
		public static boolean verifyWithHelper(String url, String filePath) {
			// True only when HttpDownloader.downloadToFile reports success for url and filePath;
			// no other check is made here.
			boolean preVeri = false;
			HttpDownloader httpDownloader = new HttpDownloader();
			
			if(httpDownloader.downloadToFile(url, filePath)) {
				preVeri = true;
			}
			return preVeri;
		 }
		
		/**
		 * 读取文件内容
		 * 返回配置
		 * */
		public static String readRawConfig(Context context) {
			String config = null;	
			Resources res = context.getResources();
			if (res != null) {
				try {

					// The buffer is sized from available() and filled by a single read, then
					// decoded as UTF-8. An empty resource gives an empty string, while a missing
					// resource or an I/O error gives null.
					InputStream inputStream = res.openRawResource(R.raw.app_config);
					StringBuffer track = new StringBuffer();
					byte[] buff = new byte[inputStream.available()];
					int rc = inputStream.read(buff);
					if(rc > 0) {
						track.append(EncodingUtils.getString(buff, "UTF-8"));
					}
					if (null != inputStream) {
						inputStream.close();
					}
					Object[] mod = {"readFromRawFile return: \n", track};
					config = track.toString();
				} catch (Resources.NotFoundException e) {
					config = null;
				} catch (IOException e) {
					config = null;
				}
			}	
			return config;
		}
		
		/**
		 * 跳转到MainUIActivity
		 * */
		public static void startMainUI(Context context){
			Intent mIntent = new Intent();
			mIntent.setClass(context, MainUIActivity.class);
			
			context.startActivity(mIntent);
		}
		
		/**
		 * 启动MainUIActivity，并传入要打开的类
		 * @return void
		 */
		public static void startMainUIWithClass(Context context, String onStart) {
			Intent result = new Intent();
			result.setClass(context, MainUIActivity.class);
			
			Bundle bundle = new Bundle();
			// MainUIActivity receives onStart under the "class" extra key.
			bundle.putString("class", onStart);
			result.putExtras(bundle);
			
			context.startActivity(result);
		}
		
		public static void startMainUIWithParams(Context context, String onStart,
				String params) {
			Intent result = new Intent();
			result.setClass(context, MainUIActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("class", onStart);
			// Same as startMainUIWithClass, plus params under the "params" key.
			bundle.putString("params", params);
			result.putExtras(bundle);
			
			context.startActivity(result);
		}
		
		/**
		 * 显示提示对话框
		 * */
		public static void showAlert(Context context, String msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alert);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok,
					new DefaultClickListener());
			// Not cancelable, so the back key leaves the alert up; only OK closes it.
			builder.setCancelable(false);

			builder.create();
			builder.show();
		}
		
		/**
		 * 判断字符串既不是手机号也不是邮箱
		 * */
		public static boolean isNotPhoneOrEmail(String account) {
			// The phone pattern is 1 followed by exactly ten more digits. The email pattern is a
			// local part of letters, digits, _, - or ., then either a bracketed dotted-number host
			// or dot-separated labels, ending in a 2–4 letter or 1–3 digit suffix.
			Pattern emailPattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
			Pattern phonePattern = Pattern.compile("^1[0-9]\\d{9}$");

			// Both patterns are anchored with ^ and $, so find() here is a whole-string match. A
			// null account throws NullPointerException.
			return !phonePattern.matcher(account).find() && !emailPattern.matcher(account).find();
		}
		
		/**
		 * 过滤掉用户名包含的以下字符
		 * */
		public static boolean isValidName(String trueNameStr) {
			// Any digit, whitespace, quote or listed punctuation mark anywhere makes the name
			// invalid. The two ^-anchored alternatives reject a name only when it begins with that
			// character.
			final String ILLEGAL_CHARACTER = "\\d|\\s|\\?|'|\"|^\u554a|^\u5c0f|[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
			// Null or shorter than two characters is invalid before any pattern is checked.
			if (trueNameStr == null || trueNameStr.length() < 2)
				return false;

			Pattern pattern = Pattern.compile(ILLEGAL_CHARACTER);

			if (pattern.matcher(trueNameStr).find())
				return false;

			return true;
		}
		
		/**
		 * 保存cl_query_account的结果到当前登录信息（同MainUIActivity）：可用余额 = balance - freeze（分），以及最后修改时间
		 */
		public static void saveAccount(Context context, Cl_Query_Account result) {
			// Updates run only when handleRetCode returns true (retcode "0"); any other code shows
			// its dialog there and nothing is saved. The available balance is balance minus freeze
			// in fen, so "10000" and "2500" give "7500".
			if (handleRetCode(context, result)) {
				try {
					// If either amount is missing, the balance is left unchanged. A non-integer
					// amount throws before the assignment, so the balance keeps its value, lm_time
					// is not updated and the parse-failure dialog appears.
					if (result.balance != null && result.freeze != null) {
						AppSession.getInstance().getLogin().balance = Integer.toString(
								Integer.parseInt(result.balance) - Integer.parseInt(result.freeze));
					}
					if (result.lm_time != null) {
						AppSession.getInstance().getLogin().lm_time = result.lm_time;
					}
				} catch (NumberFormatException e) {
					showParseFailDialog(context);
				}
			}
		}

		/**
		 * Non-cancelable alert whose OK listener does nothing, so the alert only closes.
		 */
		public static void showParseFailDialog(Context context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alert);
			builder.setMessage(R.string.utils_data_parse_fail);
			builder.setPositiveButton(R.string.ok, new  ParseFailClickListener());
			builder.setCancelable(false);

			builder.create();
			builder.show();
		}
		
		/**
		 * True only when a login exists with from equal to 0. Otherwise the session is cleared and
		 * LoginActivity opens, with the caller's class name in "TO" and a copy of the caller's
		 * extras. The caller is not finished.
		 */
		public static boolean checkLogin(Activity context) {
			boolean logined = true;
			if (AppSession.getInstance().getLogin() == null
					|| AppSession.getInstance().getLogin().from != 0) {
				Object[] mod = {"Login null!"};
				// StartActivity is exempt from the redirect but still gets false.
				if (!(context instanceof StartActivity)) {
					AppSession.getInstance().logout();
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					intent.putExtra("TO", context.getClass().getName());
					Intent contextIntent = context.getIntent();
					if (contextIntent != null) {
						Bundle b = contextIntent.getExtras();
						if (b != null) {
							intent.putExtras(b);
						}
					}
					context.startActivity(intent);
				}
				logined = false;
			}
			return logined;
		}
		
		/**
		 * Returns true only for retcode "0". Every other code shows exactly one dialog and returns
		 * false. Two codes show retmsg with a button that logs out and opens login; one clears the
		 * certificate and offers a new one; one finishes the activity on OK; all others show
		 * retmsg or an unknown-error text.
		 */
		public static boolean handleRetCode(Context context, BaseModel model) {
			// Calling "0".equals means a null retcode falls through to the generic branch instead
			// of throwing.
			if ("0".equals(model.retcode)) {
				return true;
			}
			else if ("66100002".equals(model.retcode) || "66210007".equals(model.retcode)) {
				// 用户登录信息无效
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.alert);
				builder.setMessage(model.retmsg);
				builder.setPositiveButton(R.string.ok, new LoginClickListener(context));
				builder.setCancelable(false);
				builder.create();
				builder.show();
			}else if ("66221152".equals(model.retcode)) {
				/*	 1. 删除本地证书目录	*/
				String macFlag ="0";
				// macFlag is the last path segment: "1" when CertUtil reports a MAC value,
				// otherwise "0".
				if( CertUtil.getInstance().getMac() != null){
					macFlag = "1";
				}
				// Removes the contents of the directory built from the login's trimmed cftuid and
				// client_id under the app's data directory; both fields must be non-null or trim()
				// throws.
				deleteDirectory("/data/data/com.gardatec.android/" + AppSession.getInstance().getLogin().cftuid.trim()+"/"+AppSession.getInstance().getLogin().client_id.trim()+"/"+ macFlag);		
				/*	 2. 清除当前证书ID	*/
				AppSession.getInstance().getLogin().currentCertID = null;
				// With currentCertID cleared, the next checkCert call looks the certificate id up
				// again.
				new AlertDialog.Builder(context)
						.setTitle(R.string.reminder)
						.setMessage(R.string.utils_update_cert_hint)
						.setPositiveButton(R.string.ok,
								new OpenCertActivityListener(context))
						.setNegativeButton(R.string.cancel,
								new DefaultClickListener()).create().show();
			} else if ("66222180".equals(model.retcode)) {
				// OK finishes the context through FinishOnClickListener, so the context must be an
				// Activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.alert);
				builder.setMessage(model.retmsg);
				builder.setPositiveButton(R.string.ok,
								new FinishOnClickListener(context));
				builder.setCancelable(false);
				builder.create();
				builder.show();
			} else {
				// A null, empty or whitespace-only retmsg is replaced by the unknown-error text
				// followed by the raw retcode.
				if (model.retmsg != null
						&& !"".equals(model.retmsg.trim())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.alert);
					builder.setMessage(model.retmsg);
					builder.setPositiveButton(R.string.ok,
							new DefaultClickListener());
					builder.setCancelable(false);
					builder.create();
					builder.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle(R.string.alert);
					builder.setMessage(context
							.getString(R.string.utils_unknown_error) + model.retcode);
					builder.setPositiveButton(R.string.ok,
							new DefaultClickListener());
					builder.setCancelable(false);
					builder.create();
					builder.show();
				}
			}
			return false;
		}
		
		/**
		 * 显示升级对话框，用于检查软件版本并提示软件更新
		 * @param activity 调用的activity
		 */
		public static void showUpdateDialog(NetBaseActivity activity, String strUpdate, String strURL, String strMD5, String strLatestVer, String strDetail, String key){
			// 所有参数不能有null
			if(strUpdate == null || strURL == null || strMD5 == null || strLatestVer == null){
				Object[] mod = {"showUpdateAppDlg, parameters cotain null"};
				
				// A null strUpdate, strURL, strMD5 or strLatestVer shows nothing; strDetail may be
				// null.
				return;
			}
			
			// 不需要更新，直接告知已经是最新
			if("0".equals(strUpdate)){
				// "0" shows a plain up-to-date notice with no download offer.
				new AlertDialog.Builder(activity).setTitle(R.string.reminder).
				setMessage(R.string.utils_newest_version)
				.setPositiveButton(R.string.ok, new DefaultClickListener()).create().show();
				return;
			}else{
				// The inflated layout holds both the title line and the detail text; the detail
				// keeps its layout default when strDetail is null.
				View view =  LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
				final TextView updateTitle = (TextView) view.findViewById(R.id.update_title);
				final TextView updateDetail = (TextView) view.findViewById(R.id.update_detail);
				if(strDetail != null){
					updateDetail.setText(strDetail);
				}
				
		        AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
		        localBuilder.setTitle(R.string.reminder);
		        localBuilder.setView(view);
		        
		        // SearchKeyListener consumes the first search-key press while this dialog is up.
		        localBuilder.setOnKeyListener(new SearchKeyListener());
			    
				// 0:不需要更新; 1:强制更新; 2:推荐更新; 3:可选更新
				if ("1".equals(strUpdate)){// 强制更新
					// For "1", the only choices are downloading or RestartOnClickListener, which
					// ends the session.
					updateTitle.setText(R.string.utils_have_to_update);
	                localBuilder.setPositiveButton(R.string.ok, new DownloadDialogListener(activity, strURL, strMD5));
	                localBuilder.setNegativeButton(R.string.exit, new RestartOnClickListener(activity));
	                AlertDialog dialog = localBuilder.create();
	                dialog.show();
				}else if ("2".equals(strUpdate)||"3".equals(strUpdate)){// 推荐更新、可选更新
					// For "2" and "3", the title places strLatestVer between two string resources,
					// and the negative button goes to ConfigCheckTimeListener with key. Any other
					// strUpdate value builds the view but shows no dialog.
					updateTitle.setText(activity.getString(R.string.utils_recommend_update1)
							+ strLatestVer + activity.getString(R.string.utils_recommend_update2));
		            localBuilder.setPositiveButton(R.string.ok,
		            	new DownloadDialogListener(activity, strURL, strMD5));
		            
		            // "暂不更新"或"取消"按钮
		            localBuilder.setNegativeButton(R.string.utils_consider_later,
		            	new ConfigCheckTimeListener(activity, key));
		            AlertDialog dialog = localBuilder.create();
		            dialog.show();
				}
			}
		}
}
