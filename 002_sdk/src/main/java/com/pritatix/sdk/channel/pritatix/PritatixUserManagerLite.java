/*
 * Keeps the signed-in account and a device-local guest account as a lazily created singleton. A
 * login is copied into one in-memory UserBean whose check string is a cookie signature over
 * username and sid, and an encrypted JSON copy goes to preferences for auto-login. Guest
 * credentials are encrypted with a device-derived key and mirrored in an app-directory file and an
 * external per-game file; loading reads either one and rewrites whichever copy is missing or
 * unreadable. Account history goes through DbUtil, and privacy-consent end dates live in an
 * encrypted, comma-separated, per-game record file.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class PritatixUserManagerLite {

    /**
     * Serves as the preferences file name, as the encryption key for the auto-login record, stored
     * passwords and privacy records, and as the extra argument of the login cookie signature.
     */
    private static final String CONFIG_FILE_NAME = "pritatix";
    private static final String PRIVACY_RECORD_FILE = "privacyPolicyData.txt";

    /**
     * Template for the external guest file; the constructor replaces "game" with the configured
     * game id, so game "abc" gives "data-abc.txt".
     */
    private static final String PRITATIX_FILE_NAME = "data-game.txt";
    private static final String GUEST_STORE_FILE = ".pritatix.data";
    /**
     * Created on the first getInstance call.
     */
    private static PritatixUserManagerLite _instance;
    private UserBean mUserBean;// 用户

    /**
     * Cached guest credentials; while either is empty, loadGuestUser reads them from the files.
     */
    private String mGuestName;
    private String mGuestPwd;
    private String mGuestStoreFile;
    /**
     * Key for guest data, built from the fixed prefix plus the device model and serial reported by
     * PhoneUtil, so it depends on those device values.
     */
    private String mDeviceKey;

    /**
     * The file name and key must be set before loadGuestUser, which uses both; the null context
     * makes it return a plain bean that is discarded, leaving only the cached guest fields.
     */
    private PritatixUserManagerLite() {
	mGuestStoreFile = PRITATIX_FILE_NAME.replace("game", SdkConfigManager.getInstanse().getGame());
	mDeviceKey = CONFIG_FILE_NAME + PhoneUtil.getDeviceMODEL() + PhoneUtil.getSerialno();

	loadGuestUser(null);
    }

    /**
     * Lazy creation with no locking.
     */
    public static PritatixUserManagerLite getInstance() {
	if (_instance == null) {
	    _instance = new PritatixUserManagerLite();
	}
	return _instance;
    }

    /**
     * 用户是否已经登陆
     */
    public boolean isUserLogin() {
	// A login counts only when username, sid and check string are all non-empty and the check
	// string equals the signature recomputed here, which saveNewUser produces the same way.
	if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getUsername())
		&& !TextUtils.isEmpty(mUserBean.getSid()) && !TextUtils.isEmpty(mUserBean.getCheckStr())) {
	    String sign = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(),
		    CONFIG_FILE_NAME);
	    if (mUserBean.getCheckStr().equals(sign))
		return true;
	}
	return false;
    }

    /**
     * 判断是否是游客用户登陆
     */
    public boolean isGuestUser(String userName) {
	// getGuestUserName may load the guest files first if nothing is cached.
	if (userName.equals(getGuestUserName())) {
	    return true;
	}
	return false;
    }

    /**
     * 保存最后的登陆用户信息
     * 
     * @param context
     * @param userBean
     */
    public void saveNewUser(Activity context, UserBean userBean) {
	// The existing bean is reused and overwritten field by field; fields not copied below, such as
	// the password, keep their earlier values.
	if (mUserBean == null) {
	    mUserBean = new UserBean();
	}
	mUserBean.setGame(SdkConfigManager.getInstanse().getGame());
	mUserBean.setTimestamp(userBean.getTimestamp());
	mUserBean.setToken(userBean.getToken());
	mUserBean.setUsername(userBean.getUsername());
	mUserBean.setSid(userBean.getSid());
	mUserBean.setIsFast(userBean.getIsFast());
	mUserBean.setStatus(userBean.getStatus());
	mUserBean.setMessage(userBean.getMessage());
	mUserBean.setBind(userBean.getBind());
	mUserBean.setPrivacyEndDate(userBean.getPrivacyEndDate());
	mUserBean.setNickName(userBean.getNickName());
	mUserBean.setChannelType(userBean.getChannelType());
	mUserBean.setCheckStr(CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(),
		CONFIG_FILE_NAME));

	// 保存到最后登陆的用户
	String userInfo = null;
	// The stored JSON holds no password, so getAutoLoginUser's "userpwd" lookup yields an empty
	// string through optString.
	try {
	    JSONObject jsonObject = new JSONObject();
	    jsonObject.put("username", userBean.getUsername());
	    jsonObject.put("timestamp", userBean.getTimestamp());
	    jsonObject.put("token", userBean.getToken());
	    jsonObject.put("sid", userBean.getSid());
	    String privacyEndDate = userBean.getPrivacyEndDate();
	    jsonObject.put("privacyEndDate", privacyEndDate == null ? "" : privacyEndDate);
	    jsonObject.put("nickName", userBean.getNickName());
	    jsonObject.put("channelType", userBean.getChannelType());

	    userInfo = DesUtil.encrypt(jsonObject.toString(), CONFIG_FILE_NAME);
	} catch (Exception e) {
	}

	// If building or encrypting the JSON throws, nothing is written and any earlier AUTO_USER
	// record stays.
	if (!TextUtils.isEmpty(userInfo)) {
	    PreferencesUtil.savePreferences(context, CONFIG_FILE_NAME, "AUTO_USER", userInfo);
	}
    }

    /**
     * 保存已经登陆过的用户信息
     * 
     * @param context
     * @param userBean
     */
    public void savePritatixUser(Activity context, UserBean userBean) {
	// save login
	DbUtil db = DbUtil.defaultDB();
	db.newUserLogin(context, userBean);
    }

    /**
     * 更新用户信息
     * 
     * @param context
     * @param userBean
     */
    public void updateUserAccount(Activity context, UserBean userBean) {
	saveNewUser(context, userBean);
    }

    /**
     * 获取最后一个登录的账户
     */
    public UserBean getAutoLoginUser(Activity context) {
	// Returns null when no record exists or when decryption or JSON parsing throws.
	String userInfo = PreferencesUtil.getPreferences(context, CONFIG_FILE_NAME, "AUTO_USER");
	if (!TextUtils.isEmpty(userInfo)) {
	    try {
		userInfo = DesUtil.decrypt(userInfo, CONFIG_FILE_NAME);

		JSONObject jsonObject = new JSONObject(userInfo);
		UserBean bean = new UserBean();
		bean.setUsername(jsonObject.optString("username"));
		bean.setUserpwd(jsonObject.optString("userpwd"));
		bean.setTimestamp(jsonObject.optString("timestamp"));
		bean.setToken(jsonObject.optString("token"));
		bean.setSid(jsonObject.optString("sid"));
		bean.setPrivacyEndDate(jsonObject.optString("privacyEndDate"));
		bean.setNickName(jsonObject.optString("nickName"));
		// optInt yields 0 when the key is absent.
		bean.setChannelType(jsonObject.optInt("channelType"));

		return bean;
	    } catch (Exception e) {
		return null;
	    }
	}
	return null;
    }

    /***
     * 获取已经登陆的用户信息
     * 
     * @return
     */
    public UserBean getLoginUser() {
	return mUserBean;
    }

    /**
     * 用户登出
     */
    public void userLogout(Activity context) {
	// Removes the auto-login record and the in-memory login; guest credentials and database
	// history stay.
	PreferencesUtil.deletePreferences(context, CONFIG_FILE_NAME, "AUTO_USER");
	mUserBean = null;
    }

    /**
     * 保存游客账号
     * 
     * @param userBean
     */
    public void saveGuestUser(final Activity context, UserBean userBean) {
	// Cached before the space check, so the guest stays usable in memory even when the files are
	// not written.
	mGuestName = userBean.getUsername();
	mGuestPwd = userBean.getUserpwd();

	// 检查存储卡剩余空间(MB)
	if (getSDFreeSize() < 0.1) {
	    // The Toast is posted to the UI thread whatever thread called this method.
	    context.runOnUiThread(new Runnable() {

		@Override
		public void run() {
		    Toast.makeText(context, ResUtil.getString(context, "lt_no_space_msg"), Toast.LENGTH_LONG).show();
		}
	    });
	    return;
	}

	try {
	    JSONObject json = new JSONObject();
	    json.put("username", userBean.getUsername());
	    json.put("userpwd", userBean.getUserpwd());

	    // The same ciphertext goes to both copies, which loadGuestUser later compares against.
	    String guestUserInfo = DesUtil.encrypt(json.toString(), mDeviceKey);
	    String apkFilePath = PritatixSDK.getEnv(SdkConstant.ENV_FILE_DIR);

	    FileUtil.saveData(guestUserInfo, apkFilePath, GUEST_STORE_FILE);

	    FileUtil.savePritatixData(guestUserInfo, mGuestStoreFile);

	} catch (Exception e) {
	    Log.e(ConstantUtil.TAG, e.toString());
	}
    }

    /**
     * 游客用户加载
     * 
     * @param context
     */
    public UserBean loadGuestUser(Activity context) {
	String apkFilePath = PritatixSDK.getEnv(SdkConstant.ENV_FILE_DIR);
	try {
	    // File states: 0 means not checked yet, 1 means present and decryptable, 2 means missing
	    // or unreadable and to be rewritten.
	    int apkExternalFileState = 0;
	    int externalFileState = 0;
	    String guestUserInfo = null;

	    // Files are read here only when nothing is cached; the app-directory copy is tried first.
	    if (TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)) {
		// load the guest user info from the app file, falling back to the external file
		String data;
		data = FileUtil.loadData(apkFilePath, GUEST_STORE_FILE);
		guestUserInfo = data;
		if (!TextUtils.isEmpty(data)) {
		    data = DesUtil.decrypt(data, mDeviceKey);
		}
		// An empty or undecryptable app copy is deleted and marked for rewrite, then the external
		// copy is tried.
		if (TextUtils.isEmpty(data)) {
		    apkExternalFileState = 2;
		    FileUtil.deleteFile(apkFilePath, GUEST_STORE_FILE);

		    data = FileUtil.loadPritatixData(mGuestStoreFile);
		    guestUserInfo = data;
		    if (!TextUtils.isEmpty(data)) {
			data = DesUtil.decrypt(data, mDeviceKey);
			// An undecryptable external copy is deleted and guestUserInfo is cleared, so a fresh
			// ciphertext is built for the repair below.
			if (TextUtils.isEmpty(data)) {
			    externalFileState = 2;
			    guestUserInfo = null;
			    FileUtil.deletePritatixFile(mGuestStoreFile);
			} else {
			    externalFileState = 1;
			}
		    }
		} else {
		    apkExternalFileState = 1;
		}
		// When both copies are unusable, the cache stays empty and the method returns null just
		// below.
		if (!TextUtils.isEmpty(data)) {
		    JSONObject jsonObj = new JSONObject(data);
		    mGuestName = jsonObj.optString("username");
		    mGuestPwd = jsonObj.optString("userpwd");
		}
	    }

	    if (TextUtils.isEmpty(mGuestName) || TextUtils.isEmpty(mGuestPwd)) {
		return null;
	    }

	    UserBean userBean;
	    // With a context the bean also carries device details; the constructor and
	    // getGuestUserName pass null.
	    if (context != null) {
		userBean = createRegisterInfo(context);
	    } else {
		userBean = new UserBean();
	    }

	    userBean.setUsername(mGuestName);
	    userBean.setUserpwd(mGuestPwd);
	    userBean.setIsFast("1");

	    // When credentials were already cached, the files were not checked above, so each
	    // unchecked copy is verified here.
	    if (apkExternalFileState == 0) {
		String data = FileUtil.loadData(apkFilePath, GUEST_STORE_FILE);
		if (!TextUtils.isEmpty(data)) {
		    data = DesUtil.decrypt(data, mDeviceKey);
		}
		if (TextUtils.isEmpty(data)) {
		    apkExternalFileState = 2;
		} else {
		    apkExternalFileState = 1;
		}
	    }
	    if (externalFileState == 0) {
		String data = FileUtil.loadPritatixData(mGuestStoreFile);
		if (!TextUtils.isEmpty(data)) {
		    data = DesUtil.decrypt(data, mDeviceKey);
		}
		if (TextUtils.isEmpty(data)) {
		    externalFileState = 2;
		} else {
		    externalFileState = 1;
		}
	    }

	    // For example, a valid app copy and a missing external copy leave guestUserInfo holding
	    // the app ciphertext, which is then written to the external file only.
	    if (apkExternalFileState == 2 || externalFileState == 2) {
		// A file is missing or invalid, so write the loaded guest user info back to it
		if (TextUtils.isEmpty(guestUserInfo)) {
		    JSONObject json = new JSONObject();
		    json.put("username", mGuestName);
		    json.put("userpwd", mGuestPwd);

		    guestUserInfo = DesUtil.encrypt(json.toString(), mDeviceKey);
		}

		if (apkExternalFileState == 2) {
		    FileUtil.saveData(guestUserInfo, apkFilePath, GUEST_STORE_FILE);
		}
		if (externalFileState == 2) {
		    FileUtil.savePritatixData(guestUserInfo, mGuestStoreFile);
		}
	    }

	    return userBean;

	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * 获取游客帐号
     * 
     * @return 返回游客帐号
     */
    public String getGuestUserName() {
	if (!TextUtils.isEmpty(mGuestName)) {
	    return mGuestName;
	}
	// Can still return null or empty when neither guest file holds valid data.
	loadGuestUser(null);
	return mGuestName;
    }

    /**
     * 创建注册信息(本地游客)
     * 
     * @param context
     */
    public UserBean createRegisterInfo(Activity context) {
	UserBean userBean = new UserBean();

	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	try {
	    // getDeviceId can throw, for example without the phone-state permission; the exception is
	    // caught and the IMEI stays unset.
	    userBean.setImei(tm.getDeviceId());
	} catch (Exception e) {
	    e.printStackTrace();
	}
	userBean.setPhoneModel(android.os.Build.MODEL);
	userBean.setOs("1");
	userBean.setSerial(PhoneUtil.getUniqueSerial(context));

	return userBean;
    }

    /**
     * 删除游客用户
     */
    public void deleteGuestUser() {
	// Removes both guest copies and the cache, so a later getGuestUserName finds no guest.
	String apkFilePath = PritatixSDK.getEnv(SdkConstant.ENV_FILE_DIR);
	FileUtil.deleteFile(apkFilePath, GUEST_STORE_FILE);

	FileUtil.deletePritatixFile(mGuestStoreFile);

	mGuestName = null;
	mGuestPwd = null;
    }

    /**
     * 根据用户名移除用户
     * 
     * @param context
     * @param username
     */
    public void deleteByUsername(Activity context, String username) {
	DbUtil db = DbUtil.defaultDB();
	db.deleteByUsername(context, username);
    }

    /**
     * 根据用户名加载用户
     * 
     * @param context
     * @param username
     * @return
     */
    public UserBean loadUser(Activity context, String username) {
	DbUtil db = DbUtil.defaultDB();
	return db.queryByUsername(context, username);
    }

    /**
     * 控制 更新绑定状态
     * 
     * @param bindType
     */
    public void updateBindStatus(int bindType) {
	// The first binding sets both the bind list and the channel type; later ones are appended
	// comma-separated and leave the channel type alone, e.g. 3 then 5 gives "3,5".
	if (TextUtils.isEmpty(mUserBean.getBind())) {
	    mUserBean.setBind(String.valueOf(bindType));
	    mUserBean.setChannelType(bindType);
	} else {
	    String bind = mUserBean.getBind();
	    bind = bind.concat("," + bindType);
	    mUserBean.setBind(bind);
	}
    }

    /**
     * 从数据库获取密码并解密
     * 
     * @param context
     * @param username
     * @return
     */
    public String getPassword(Activity context, String username) {
	UserBean bean = DbUtil.defaultDB().queryByUsername(context, username);
	// Stored passwords are decrypted with the CONFIG_FILE_NAME key.
	return DesUtil.decrypt(bean.getUserpwd(), CONFIG_FILE_NAME);
    }

    /**
     * 获得 字符数组 的用户名历史
     * 
     * @param context
     * @return
     */
    public String[] getUserHistory(Activity context) {
	DbUtil db = DbUtil.defaultDB();
	List<UserBean> list = db.getSavedAccount(context);
	String[] str = null;
	// Returns null when the database gives no list; otherwise the guest account is filtered out by
	// name.
	if (list != null) {
	    if (mGuestName != null) {
		for (int i = 0; i < list.size(); i++) {
		    UserBean bean = list.get(i);
		    if (mGuestName.equals(bean.getUsername())) {
			list.remove(i);
		    }
		}
	    }
	    str = new String[list.size()];
	    for (int i = 0; i < list.size(); i++) {
		UserBean bean = list.get(i);
		str[i] = bean.getUsername();
	    }
	}
	return str;
    }

    /**
     * 获得 一个 集合的用户名历史
     * 
     * @param context
     * @return
     */
    public List<String> getUserHistoryList(Activity context) {
	DbUtil db = DbUtil.defaultDB();
	List<UserBean> list = db.getSavedAccount(context);
	List<String> nameList = new ArrayList<String>();
	// Unlike getUserHistory, a null database list yields an empty list here.
	if (list != null) {
	    for (int i = 0; i < list.size(); i++) {
		UserBean bean = list.get(i);
		//不显示游客用户
		if (mGuestName != null && mGuestName.equals(bean.getUsername())) {
		} else {
		    nameList.add(bean.getUsername());
		}
	    }
	}
	return nameList;
    }

    /**
     * 获取存储卡剩余空间大小，单位为M
     * 
     * @return
     */
    public long getSDFreeSize() {
	// Stays 1 if StatFs fails, so saveGuestUser's space check then passes.
	Long returnSizeLong = Long.valueOf(1L);
	try {
	    // 取得sdcard文件路径
	    File path = Environment.getExternalStorageDirectory();
	    StatFs sf = new StatFs(path.getPath());
	    // 获取单个数据块的大小(Byte)
	    long blockSize = 0;
	    // 空闲的数据块的数量
	    long freeBlocks = 0;
	    // The long-returning StatFs methods are used from API 18 on.
	    if (android.os.Build.VERSION.SDK_INT >= 18) {
		blockSize = sf.getBlockSizeLong();
		freeBlocks = sf.getFreeBlocksLong();
	    } else {
		blockSize = sf.getBlockSize();
		freeBlocks = sf.getFreeBlocks();
	    }
	    // 返回SD卡空闲大小
	    returnSizeLong = (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return returnSizeLong;
    }
    
    
    /**
     * Adds a consent record, the sid directly followed by an end date two years from now in
     * yyyy-MM-dd form, to the per-game record file, and also sets that date on the bean.
     */
    public void addAgreePrivacyPolicyRecord(UserBean userBean) {
    	// 隐私协议记录文件的文件名
    	String fileName = SdkConfigManager.getInstanse().getGame() + "_" + PRIVACY_RECORD_FILE;
    	
    	Calendar calendar = new GregorianCalendar(); 
        calendar.setTime(new Date()); //把当前时间赋给日历 
        calendar.add(Calendar.YEAR, 2); //加2年 
        Date date = calendar.getTime(); //2年后的时间 
        String strDate = DateUtil.getTimeFormat(date, "yyyy-MM-dd");
    	
    	String record = userBean.getSid() + strDate;
    	userBean.setPrivacyEndDate(strDate);
    	
    	try {
    		String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
    		String recordData = null;
    		if (!TextUtils.isEmpty(recordDataEncrypt)) {
    			recordData = DesUtil.decrypt(recordDataEncrypt, CONFIG_FILE_NAME);
    		}
    		
    		// An empty or undecryptable file starts a new list with only this record; records
    		// already present for the same sid are kept.
    		if (TextUtils.isEmpty(recordData)) {
    			recordData = record;
    		} else {
    			recordData += ("," + record);
    		}
    		
    		recordDataEncrypt = DesUtil.encrypt(recordData, CONFIG_FILE_NAME);
			FileUtil.savePritatixData(recordDataEncrypt, fileName);			
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    
    /**
     * A non-expired end date on the bean returns true at once; an expired one clears the bean date
     * and the matching file record is then removed. Without a bean date, the end date is taken
     * from the file.
     */
    public boolean isPrivacyPolicyValid(UserBean userBean) {
    	boolean isValid = true;
    	String recordData = null;
    	String record = null;
    	
    	Date nowDate = new Date();
    	if (!TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
    		Date privacyEndDate = DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd");
			if (!nowDate.after(privacyEndDate)) {
				return true;
			}
			isValid = false;
			userBean.setPrivacyEndDate(null);
    	}
    	
    	String fileName = SdkConfigManager.getInstanse().getGame() + "_" + PRIVACY_RECORD_FILE;
    	
    	try {
    		String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
    		// No record file means no consent.
    		if (TextUtils.isEmpty(recordDataEncrypt)) {
    			return false;
    		}
    		recordData = DesUtil.decrypt(recordDataEncrypt, CONFIG_FILE_NAME);
    		
    		if (TextUtils.isEmpty(recordData)) {
    			FileUtil.deletePritatixFile(fileName);
    			return false;
    		}
    		
    		// Only the first record beginning with the sid is used.
    		for (String rec : recordData.split(",")) {
    			if (rec.startsWith(userBean.getSid())) {
    				record = rec;
    				if (isValid) {
    					// The end date is read as the text from index 8 onward, and only when the
    					// bean had no date of its own.
    					userBean.setPrivacyEndDate(record.substring(8));    					
    				}
    				
    				break;
    			}
    		}
    		
    		// No matching record for the sid means no consent.
    		if (isValid
    					&& TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
    			return false;
    		}
		} catch (Exception e) {
			// Any failure while reading or decrypting deletes the whole record file.
			FileUtil.deletePritatixFile(fileName);
			return false;
		}
    	
    	if (isValid) {
    		Date privacyEndDate = DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd");
			if (!nowDate.after(privacyEndDate)){
				return true;
			}
    	}
    	
    	// Removal keeps the comma list well formed: from "A,B,C", removing B gives "A,C", and
    	// removing A gives ",B,C", which is trimmed to "B,C".
    	if (!TextUtils.isEmpty(record)) {
    		if (recordData.startsWith(record)) {    			
    			recordData = recordData.replace(record, "");
    			if (recordData.startsWith(",")) {
    				recordData = recordData.substring(1);
    			}
    		} else {
    			recordData = recordData.replace("," + record, "");
    		}
    		
    		try {
    			FileUtil.savePritatixData(DesUtil.encrypt(recordData, CONFIG_FILE_NAME), fileName);				
			} catch (Exception e) {
				e.printStackTrace();
			}    		
    	}
    	
    	return false;
    }
    
    /**
     * Removes the first consent record starting with userId from the per-game file and writes the
     * file back encrypted; nothing changes if no record matches.
     */
    public void cancelPrivacyPolicyPermission(String userId) {
    	String fileName = SdkConfigManager.getInstanse().getGame() + "_"
				+ PRIVACY_RECORD_FILE;

		try {
			String recordDataEncrypt = FileUtil.loadPritatixData(fileName);
			if (TextUtils.isEmpty(recordDataEncrypt)) {
				return;
			}
			String recordData = DesUtil.decrypt(recordDataEncrypt,
					CONFIG_FILE_NAME);

			if (TextUtils.isEmpty(recordData)) {
				FileUtil.deletePritatixFile(fileName);
				return;
			}

			String[] records = recordData.split(",");
			for (int i = 0; i < records.length; i++) {
				if (records[i].startsWith(userId)) {
					// With a single record the result is an empty string, which is still encrypted
					// and saved.
					if (i == 0) {
						recordData = recordData.replace(records[i], "");
						if (records.length > 1) {
							recordData = recordData.substring(1);
						}
					} else {
						recordData = recordData.replace("," + records[i], "");
					}

					FileUtil.savePritatixData(DesUtil.encrypt(recordData, CONFIG_FILE_NAME), fileName);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
