/*
 * Keeps an in-memory trail of user operations, writes log lines and crash reports as files in one
 * log directory, and later sends the error files to a server. The static initializer runs on first
 * use of the class: it captures the application context, creates the directory, or empties it when
 * it has grown past 1 MB. The v, i, d, w and e methods add one timestamped line per call to a .log
 * file whose name comes from the current time. printStackTrace joins the operation trail, app and
 * device details and the whole cause chain into a new .err file. uploadAllErrLogFile posts each
 * .err file and deletes it after the upload call returns.
 */
package com.fendalin.aixue.stps.app.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.constants.CacheKeys;
import com.fendalin.aixue.stps.app.constants.Constants;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.UserBean;
import com.fendalin.aixue.stps.app.file.FileUtils;
import com.fendalin.aixue.stps.app.file.PathUtils;
import com.fendalin.aixue.stps.app.file.cache.AppCache;
import com.fendalin.aixue.stps.app.network.UploadFile;
import com.fendalin.aixue.stps.app.utils.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * 日志工具类，用于生成日志流以及发生错误时将用户操作流与错误栈一起文件记录并上传至服务器
 */
public class FileLogger {

	/**
	 * Application context that getAppInfo reads package details from.
	 */
	private static Context mContext=null;
	/**
	 * 日志文件的目录
	 */
	private static String DIRECTORY=null; 
	/**
	 * 错误级别
	 */
	private static final String[] TYPE_LOG = { "verbose:", "info:", "debug:", "warn:", "error:" };
	/**
	 * 日志目录最大1M，如果大于就删除本地文件
	 */
	private static final long maxsize=1024*1024L;
	/**
	 * 用于保存用户操作日志
	 */
	private static StringBuffer sbAppUserOperationHistory =null;
	
	static {
		// Runs once, when the class is loaded. The size check happens only here, so the directory
		// can grow past the limit during a run.
		mContext=AppContext.getInstance();
		sbAppUserOperationHistory=new StringBuffer();
		DIRECTORY=PathUtils.getLogPath();
		L.d(FileLogger.class, "DIRECTORY ="+DIRECTORY);
		File fileDir=new File(DIRECTORY);
		if(!fileDir.exists()){
			fileDir.mkdirs();
		}else{
			// The size covers the whole directory, so .log and .err files count together toward
			// the 1 MB limit.
			if(FileUtils.getDirSize(DIRECTORY)>maxsize){
				FileUtils.deleteDirFile(DIRECTORY);//删除日志文件夹下所有文件
			}
		}
	}

	/**
	 * 添加用户操作日志
	 */
	public static void addAppUserOperationHistory(Class<?> clazz,String msg) {
		try {
			// Caps the trail near 10 KB by dumping it to logcat and clearing it before the append.
			// Earlier operations are lost, and a single long entry can still take the buffer past
			// the cap.
			if(sbAppUserOperationHistory!=null&&sbAppUserOperationHistory.length()>10*1024){//如果大于10k就直接清空
				L.d(FileLogger.class, sbAppUserOperationHistory.toString());
				sbAppUserOperationHistory.setLength(0);
			}
			// Each entry is a time mark, a tab, the caller's class name, a tab, the message and
			// CRLF.
			sbAppUserOperationHistory.append(DateUtils.getTimeMark()+"\t"+clazz.getName()+"\t"+msg+"\r\n");
		} catch (Exception e) {
			L.e(FileLogger.class, e.getMessage());
		}
		
	}
	
	/**
	 * 获取日志操作历史
	 * @return
	 */
	private static String getAppUserOperationHistory()
	{
		// Reading the trail consumes it. Banners are wrapped around the text and then the buffer
		// is cleared, so each crash report holds only the operations since the previous one. An
		// empty trail yields just the two banner lines.
		sbAppUserOperationHistory.insert(0, "=============\u64cd\u4f5c\u8bb0\u5f55\u5f00\u59cb=============\r\n");
		sbAppUserOperationHistory.append("=============\u64cd\u4f5c\u8bb0\u5f55\u7ed3\u675f=============\r\n");
		String s = sbAppUserOperationHistory.toString();
		sbAppUserOperationHistory.setLength(0);
		return s;
	}

	/**
	 *	记录详细日志
	 */
	public static void v(Class<?> clazz,String data) {
		// The int is an index into TYPE_LOG and also picks the L method: 0 is verbose, 1 info, 2
		// debug, 3 warn and 4 error.
		writeDebugToFile(clazz,0,data);
	}

	/**
	 * 记录信息日志
	 */
	public static void i(Class<?> clazz,String data) {
		writeDebugToFile(clazz,1,data);

	}

	/**
	 * 记录调试日志
	 */
	public static void d(Class<?> clazz,String data) {
		writeDebugToFile(clazz,2,data);
	}
	
	/**
	 * 记录告警日志
	 */
	public static void w(Class<?> clazz,String data) {
		writeDebugToFile(clazz,3,data);
	}
	
	/**
	 * 记录错误日志
	 */
	public static void e(Class<?> clazz,String data){
		writeDebugToFile(clazz,4, data);
	}
	/**
	 * 记录错误日志
	 */
	protected static void printStackTrace(Throwable ex) {
		printStackTrace(FileLogger.class, ex);
	}
	/**
	 * 记录错误日志
	 */
	protected static void printStackTrace(Class<?> clazz,Throwable ex) {
		StringBuffer sb = new StringBuffer();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Each throwable gets its own time mark and error prefix before its trace.
		pw.append(DateUtils.getTimeMark()+"\t"+TYPE_LOG[4]+"\t");
		ex.printStackTrace(pw);
		// Walks the cause chain and prints each cause as a separate timestamped block after the
		// full trace of ex.
		Throwable cause = ex.getCause();
		while (cause != null) {
			pw.append(DateUtils.getTimeMark()+"\t"+TYPE_LOG[4]+"\t");
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		// Closing flushes the PrintWriter into sw, so the text is complete before it is read.
		pw.close();
		String result = sw.toString();
		//从这里开始生成文件记录数据
		result="=============\u4ee5\u4e0b\u662f\u9519\u8bef\u65e5\u5fd7=============\r\n"+result;
		// Report order is operation trail, then app and device details, then the error banner and
		// traces. Reading the trail here also clears it.
		sb.append(getAppUserOperationHistory()).append(getAppInfo())
				.append(result);
		writeErrToFile(sb);
	}


	/**
	 * 把本地的所有错误日志上传到服务器
	 * 
	 * @return
	 */
	protected static boolean uploadAllErrLogFile() {
		// Returns false only when the directory is missing or an exception escapes. A failed
		// single upload is handled inside uploadFile and leaves the result true.
		try {
			File fileDir=new File(DIRECTORY);
			if (!fileDir.isDirectory())
				return false;
			// If listFiles returns null, the loop throws, and the catch turns that into false.
			for (File file : fileDir.listFiles()) {
				String fileName = file.getName();
				// Skips names with no dot or a leading dot only. For example, "a.err" is uploaded,
				// while ".err" and "err" are skipped.
				if(fileName.lastIndexOf(".")==-1||fileName.lastIndexOf(".")==0)
					continue;
				if(fileName.endsWith("err")){
					// Uploads run one after another on the calling thread, because uploadFile
					// waits for a response string.
					uploadFile(file);
				}
			}
			return true;
		} catch (Exception e) {
			L.d(FileLogger.class, e.getMessage());
			return false;
		}
	}
	
	/**
	 * 上传文件到服务器
	 * 
	 * @param file
	 * @return
	 */

	private static boolean uploadFile(File file) {
		try {
			String res =UploadFile.uploadFile(file, HttpUrls.REQUEST_UPLOAD_ERROR_LOG_URL);
			L.d(FileLogger.class, "\u4e0a\u4f20\u9519\u8bef\u65e5\u5fd7\u8fd4\u56de\u503c:"+res); 
			// The file is deleted whenever the upload call returns, whatever the response holds.
			// If the call throws, the file stays for a later attempt.
			return deleteFileWithPath(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 删除单个文件
	 * 
	 * @param filePath
	 *            待删除的文件路径
	 * @return 文件删除成功返回true,否则返回false
	 */
	private static boolean deleteFileWithPath(String filePath) {
		try {
			L.d(FileLogger.class, "\u51c6\u5907\u5220\u9664\u65e5\u5fd7:"+filePath);
			SecurityManager checker = new SecurityManager();
		    File file = new File(filePath);
		    // checkDelete throws a SecurityException when deletion is refused, and the catch below
		    // turns that into false.
		    checker.checkDelete(filePath);
			// Only a regular file is deleted. A directory or a missing path is logged and gives
			// false.
			if (file.isFile()) {
				file.delete();
				L.d(FileLogger.class, "\u5220\u9664\u65e5\u5fd7\u6210\u529f:"+file.getAbsolutePath());
				return true;
			}else {
				L.d(FileLogger.class, "\u5220\u9664\u65e5\u5fd7\u5931\u8d25:"+file.getAbsolutePath());
				return false;
			}
		} catch (Exception se) {
			L.d(FileLogger.class, "\u5220\u9664\u65e5\u5fd7\u5931\u8d25:"+se.getMessage());
		}
		return false;
	}
	
    /**
     * 获取应用及手机信息
     * @return
     */
    private static String getAppInfo(  ) {
    	String pkName =mContext.getApplicationInfo().packageName;
		// If a later step throws, the text built so far is returned. Starting with the opening
		// banner means the report always has that header.
		String retStr="=============\u624b\u673a\u4fe1\u606f\u5f00\u59cb=============\r\n";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS);
			retStr = "=============\u624b\u673a\u4fe1\u606f\u5f00\u59cb=============\r\n" + "CreateLogTime:\t" + DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()) + "\r\n";
			retStr += "versionName:\t" + pi.versionName + "\r\n";
			retStr += "versionCode:\t" + pi.versionCode + "\r\n";
			retStr += "packageName:\t" + pi.packageName + "\r\n";
			retStr += "sharedUserId:\t" + pi.sharedUserId + "\r\n";
			retStr += "sharedUserLabel:\t" + pi.sharedUserLabel + "\r\n";
			// Build fields are placed between the package fields and the install and update times.
			retStr += collectCrashDeviceInfo(mContext);
			retStr += "firstInstallTime:\t" + DateFormat.format("yyyy-MM-dd hh:mm:ss", pi.firstInstallTime) + "\r\n";
			retStr += "lastUpdateTime:\t" + DateFormat.format("yyyy-MM-dd hh:mm:ss", pi.lastUpdateTime) + "\r\n";
			retStr += "=============\u624b\u673a\u4fe1\u606f\u7ed3\u675f=============\r\n";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		return retStr;
    }
    
    /**
     * 获取系统信息
     * 
     * @param context
     */
    private static String collectCrashDeviceInfo(Context context ) {
    	String retStr="";
    	// Each declared field of Build is read with get(null), which suits its static fields, and
    	// written as a name, tab, value line. A field that throws is skipped after its trace is
    	// printed.
    	Field[] fields = Build.class.getDeclaredFields();
       	for (Field field : fields) {
          	try {
           		field.setAccessible(true);
           		retStr += field.getName() + ":\t" + field.get(null) + "\r\n";
           	} catch (Exception e) {
           		e.printStackTrace();
           	}
       	}

  		return retStr;
    }

    /**
	 * 实现调试日志文件记录
	 * @param msg
	 */
	private static void writeDebugToFile(Class<?> clazz,int what, String msg) {
		FileOutputStream fileOutputStream=null;
		
		try {
			// The file line holds the level prefix, the caller's class name and the message.
			String message = TYPE_LOG[what] + "\t" +clazz.getName()+"\t" + msg;
			// Echoing to logcat depends on isDebug, but the file write below happens in every
			// case.
			if (Constants.isDebug) {
				switch (what) {
				case 0:
					L.v(clazz, msg);
					break;
				case 1:
					L.i(clazz, msg);
					break;
				case 2:
					L.d(clazz, msg);
					break;
				case 3:
					L.w(clazz, msg);
					break;
				case 4:
					L.e(clazz, msg);
					break;

				}
			}
			message =DateUtils.getTimeMark()+"\t"+message+"\n";
			// The name is recomputed on each call from the current time to the millisecond. Calls
			// in different milliseconds go to different files, and calls in the same millisecond
			// append to one file.
			String fileName = getRandDebugLogName();
			L.d(FileLogger.class, "\u751f\u6210\u7684\u8c03\u8bd5\u65e5\u5fd7\u8def\u5f84="+fileName);
			File file=new File(fileName);
			if(!file.exists()){
				file.createNewFile();
			}
			// Append mode keeps earlier lines when the same name comes up again.
			fileOutputStream=new FileOutputStream(file,true);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			fileOutputStream.write(message.toString().getBytes());
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(fileOutputStream!=null){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 错误日志记录
	 * 
	 * @param sb
	 */
	private static void writeErrToFile(StringBuffer sb) {
		FileOutputStream fileOutputStream=null;
		try {
			// Named like the debug logs but ending in ".err", which is the suffix
			// uploadAllErrLogFile collects.
			String fileName = getRandErrLogName();
			L.d(FileLogger.class, "\u751f\u6210\u7684\u9519\u8bef\u65e5\u5fd7\u8def\u5f84="+fileName);
			File file=new File(fileName);
			if(!file.exists()){
				file.createNewFile();
			}
			fileOutputStream=new FileOutputStream(file,true);
			fileOutputStream.write(sb.toString().getBytes());
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(fileOutputStream!=null){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * 生成随机的错误日志文件名
	 * @return
	 */
	private static String getRandErrLogName(){
		// The name is built as DIRECTORY, an optional [uid], [VERSION], the date to the second, a
		// dot, the milliseconds padded to three digits, then ".err". A time ending in 007 ms gives
		// ".007.err". DIRECTORY is joined directly, so it must end with a separator for the file
		// to land inside it.
		long currTime = System.currentTimeMillis();
		//获取用户信息
		try{
		    // If the cache lookup or the cast throws, the catch falls back to the name without a
		    // user id.
		    UserBean userbean=(UserBean) AppCache.getObj(CacheKeys.USER_BEAN);
			if(userbean!=null){
				//error log 的命名格式: [userID][app version]date.millis.err
				return DIRECTORY+ "["+userbean.getUid()+"]"+"["+Constants.VERSION+"]"+ DateFormat.format("yyyy_MM_dd_hh_mm_ss", currTime)+ "."+ String.format("%03d", currTime%1000) + ".err";
			}else{
				//error log 的命名格式: [app version]date.millis.err
				return DIRECTORY+"["+Constants.VERSION+"]"+ DateFormat.format("yyyy_MM_dd_hh_mm_ss", currTime)+ "."+ String.format("%03d", currTime%1000) + ".err";
			}
		}catch(Exception e){
			return DIRECTORY+"["+Constants.VERSION+"]"+ DateFormat.format("yyyy_MM_dd_hh_mm_ss", currTime)+ "."+ String.format("%03d", currTime%1000) + ".err";
		}
	}
	
	/**
	 * 生成随机的调试日志文件名
	 * @return
	 */
	private static String getRandDebugLogName(){
		// Same pattern as getRandErrLogName but ending in ".log", which uploadAllErrLogFile never
		// picks up.
		long currTime = System.currentTimeMillis();
		//获取用户信息
		try{
		    UserBean userbean=(UserBean) AppCache.getObj(CacheKeys.USER_BEAN);
			if(userbean!=null){
				//debug log 的命名格式: [userID][app version]date.millis.log
				return DIRECTORY+ "["+userbean.getUid()+"]"+"["+Constants.VERSION+"]"+ DateFormat.format("yyyy_MM_dd_hh_mm_ss", currTime)+ "."+ String.format("%03d", currTime%1000) + ".log";
			}else{
				//debug log 的命名格式: [app version]date.millis.log
				return DIRECTORY+"["+Constants.VERSION+"]"+ DateFormat.format("yyyy_MM_dd_hh_mm_ss", currTime)+ "."+ String.format("%03d", currTime%1000) + ".log";
			}
		}catch(Exception e){
			return DIRECTORY+"["+Constants.VERSION+"]"+ DateFormat.format("yyyy_MM_dd_hh_mm_ss", currTime)+ "."+ String.format("%03d", currTime%1000) + ".log";
		}
	}
}
