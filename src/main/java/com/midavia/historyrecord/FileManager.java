/*
 * Records a GPS trace as comma-separated lines in a timestamped text file, derives distance,
 * duration, top and average speed and calories as points arrive, and later reads the file back
 * into map points. All state is static and shared: saveLocation only queues lines, a single-thread
 * scheduler drains the queue into the open FileWriter, and finishTraceFile drains the rest, closes
 * the file and hands a TraceInfo to TraceInfoManager. createTraceFile or writeLocationFile must
 * run before saveTraceLocation, since the duration needs mStartTime. Reading runs on its own
 * thread and reports through the OnTraceCaculateFinish callback.
 */
package com.midavia.historyrecord;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.telnolix.api.maps.model.LatLng;
import com.midavia.bean.PositionAttribute;
import com.midavia.bean.TraceInfo;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.GlobalVar;
import com.midavia.util.PositionListManager;
import com.midavia.util.SharePreferencesUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FileManager {

	// 轨迹相关
	private static FileWriter mTraceWriter = null;
	/**
	 * Path of the current trace file, set by createTraceFile or writeLocation; the reader thread,
	 * finishTraceFile and saveTraceInfo all use whatever name was set last.
	 */
	private static String mTraceFileName = "";
	/**
	 * True until saveTraceLocation stores the first point into mFirstLatLng; clearVarious sets it
	 * back to true.
	 */
	private static boolean mbFisrt = true;
	private static LatLng mFirstLatLng = null;
	private static List<String> mLocationList = new ArrayList<String>();
	/**
	 * Lines waiting to be written; saveLocation adds them, while the scheduled task and
	 * finishTraceFile remove them.
	 */
	private static ConcurrentLinkedQueue<String> m_queue = new ConcurrentLinkedQueue<String>();
	private static OnTraceCaculateFinish mOnTraceCallBack;
	private static Context mContext;
	/**
	 * Non-null while a read is running, so readTraceFile ignores calls until the thread clears it.
	 */
	private static ReadTraceFileThread mReadThread = null;
	/**
	 * Route type read from preferences in createTraceFile; saveTraceInfo uses it to choose how
	 * many positions the TraceInfo keeps.
	 */
	private static int mRouteType;

	private static Timer mTimer;
	private static TimerTask mTimerTask;
	/**
	 * Scheduler created in writeLocationFile and shut down in finishTraceFile.
	 */
	private static ScheduledExecutorService m_exec;
	
	// 轨迹属性
	public static int mTime = 0;
	/**
	 * Integer km/h, raised only when a faster point arrives.
	 */
	public static int mHighestSpeed = 0;
	/**
	 * km/h, from distance in thousandths over hours.
	 */
	public static float mAverageSpeed = 0;
	/**
	 * Running sum of CommonUtil.calcDistance between consecutive points; divided by 1000 for the
	 * speed and calorie figures and compared with 10 in saveTraceInfo.
	 */
	public static int mDistace = 0;

	/**
	 * Filled by ReadTraceFileThread, one Location per parsed line.
	 */
	public static ArrayList<Location> mTraceLocations = new ArrayList<Location>();
	public static int mCalorie = 0;
	public static TraceInfo mTraceInfo;
	private static Calendar mStartTime;
	private static Calendar mEndTime;
	private static ArrayList<PositionAttribute> mPositionList;
	/**
	 * Filled either from the file or by resetTraceLatLngList.
	 */
	public static ArrayList<LatLng> mTraceLatLngLists = new ArrayList<LatLng>();

	/**
	 * Previous point, used only to add the next segment to mDistace.
	 */
	private static Location mLastLocation = null;
	private static boolean mIsCheck = false;

	/**
	 * 文件转bytes
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] FileToBytes(File file) {
		// Returns null for a null file, an empty file or a read error; otherwise copies the file
		// in chunks into a buffer sized to its length.
		byte[] buffer = null;
		if (file != null) {
			try (FileInputStream fis = new FileInputStream(file)) {
				int length = (int) file.length();
				if (length != 0) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
					byte[] b = new byte[length];
					int n;
					while ((n = fis.read(b)) != -1) {
						bos.write(b, 0, n);
					}
					if (fis != null) {
						fis.close();
					}
					if (bos != null) {
						bos.close();
					}
					// Closing a ByteArrayOutputStream has no effect, so its bytes can still be
					// read after close.
					buffer = bos.toByteArray();
				}
			} catch (IOException e) {
				Log.i("historyrecord", "历史记录读取失败'");
			}
		}
		return buffer;
	}


	/**
	 * bytes转文件
	 * 
	 * @param b
	 *            要保存的数据
	 * @param strDirectory
	 *            要保存的文件目录
	 * @param strFileName
	 *            要保存的文件名
	 * @return
	 * @throws Exception
	 */
	public static File BytesToFile(byte[] b, String strDirectory, String strFileName) throws Exception {
		// Creates missing parent directories and the file; FileOutputStream without append
		// replaces any existing content, and exceptions reach the caller.
		File file = new File(strDirectory, strFileName);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}

		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		bos.write(b);
		bos.flush();
		if (bos != null) {
			bos.close();
		}
		if (fos != null) {
			fos.close();
		}
		return file;
	}


	

	/**
	 * object转bytes
	 * 
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public static byte[] getBytesFromObject(Serializable object) throws Exception {
		// A null object gives null rather than serialized bytes.
		if (object == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		byte[] bytes = bos.toByteArray();
		if (bos != null) {
			bos.close();
		}
		if (oos != null) {
			oos.close();
		}
		return bytes;
	}

	/**
	 * bytes转object
	 * 
	 * @param objBytes
	 * @return
	 * @throws Exception
	 */
	public static Object getObjectFromBytes(byte[] objBytes) throws Exception {
		// Null or empty input gives null; a bad stream or unknown class makes readObject throw to
		// the caller.
		if (objBytes == null || objBytes.length == 0) {
			return null;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(objBytes);
		ObjectInputStream ois = new ObjectInputStream(bis);
		Object obj = ois.readObject();
		if (bis != null) {
			bis.close();
		}
		if (ois != null) {
			ois.close();
		}
		return obj;
	}

	/**
	 * Builds year, month, day, hour, minute and second, each padded to at least two digits, with
	 * Calendar's zero-based month shifted so month index 0 becomes "01".
	 */
	private static String getTimeString() {
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH);
		int iDay = c.get(Calendar.DATE);
		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinutes = c.get(Calendar.MINUTE);
		int iSecond = c.get(Calendar.SECOND);
		String str = String.format("%02d%02d%02d%02d%02d%02d", iYear, iMonth + 1, iDay, iHour, iMinutes, iSecond);

		return str;
	}

	// 创建轨迹文件
	public static void createTraceFile(Context context) {
		// Statistics are reset first, even when a writer is already open, in which case the old
		// file and name stay in use while the totals restart.
		try {
			//每次创建坐标记录文件时, 清理各种变量信息, 使其合计算数据都为0
			clearVarious();
			
			mStartTime = Calendar.getInstance();
			String strDirectory = ConstantUtil.ROOT_DIRECTORY + File.separator + "trace" + File.separator + "data";
			File file = new File(strDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}

			if (mTraceWriter == null) {
				String str = getTimeString();
				
				// 4: 驾车, 5: 步行
				mRouteType = SharePreferencesUtil.readInt(context, "routeType", 4);
				// Route type 4 gives a "drive" suffix and 5 a "walk" suffix; any other value
				// leaves mTraceFileName as it was before the writer is opened.
				if(mRouteType == 4){            			
					mTraceFileName = strDirectory + File.separator + "k_gps" + str + "_" + "drive"
							+ ".txt";
				}else if(mRouteType == 5){
					mTraceFileName = strDirectory + File.separator + "k_gps" + str + "_" + "walk"
							+ ".txt";
				}

				// FileWriter without the append flag truncates a file of the same name.
				mTraceWriter = new FileWriter(mTraceFileName);
			}
		} catch (IOException ex) {
			// On failure the writer stays null, so the scheduled task writes nothing.
			ex.printStackTrace();
		}


	}

	//记录轨迹点
	public static  void saveTraceLocation(Location location){
		// Example: 5000 distance units after 1,800,000 ms gives an average of 5 / 0.5 = 10 km/h
		// and calories of 50.5 × 5 = 252.5, truncated to 252. On the first point mTime can be 0,
		// making the float average NaN or Infinity.
		if (mbFisrt) {
			mFirstLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			mbFisrt = false;
		}
		saveLocation(location);
		// Location speed is in m/s; the highest speed is kept in km/h, integer part only.
		int nSpeed = (int) (location.getSpeed() * 3.6f);
		if(mHighestSpeed < nSpeed){
			mHighestSpeed = nSpeed;
		}
		// calculateTraceDistance already adds to mDistace and returns it, so this assignment keeps
		// the same value.
		mDistace = calculateTraceDistance(location);
		mEndTime = Calendar.getInstance();
		// mTime is milliseconds since mStartTime, which createTraceFile sets.
		mTime = (int) (mEndTime.getTimeInMillis() - mStartTime.getTimeInMillis());
		mAverageSpeed = (mDistace/1000.0f) / (mTime/(1000.0f*60*60));
		mCalorie = (int)(50.5f * mDistace / 1000.0f);
	}
	
	
	/**
	 * The timestamp is the clock at save time, not the fix time; the year has 2000 subtracted and
	 * the month is one-based.
	 */
	private static void saveLocation(Location location) {
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH);
		int iDay = c.get(Calendar.DATE);
		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinutes = c.get(Calendar.MINUTE);
		int iSecond = c.get(Calendar.SECOND);
		// Locale.US keeps the decimal point a dot, so commas only separate fields; speed is stored
		// in km/h and the last four fields are constants.
		String s = String.format(Locale.US, "%d,%d,%d,%d,%d,%d,%f,%f,%.3f,%.2f,%.2f,%d,%.2f,%.2f,%.2f\n", iYear - 2000,
				iMonth + 1, iDay, iHour, iMinutes, iSecond, location.getLongitude(), location.getLatitude(),
				location.getSpeed() * 3.6f, location.getBearing(), location.getAccuracy(), 1, 99.9f, 99.9f, 99.9f);
		m_queue.offer(s);

	}

	/**
	 * The first drain runs after 1 second, then 10 seconds after the end of each previous run.
	 */
	public static void writeLocationFile(Context context){
		createTraceFile(context);
		m_exec = Executors.newScheduledThreadPool(1);	
		m_exec.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// 将队列中的轨迹点写入文件
				synchronized (FileManager.class) {
					// Once finishTraceFile sets the writer to null the task stops; a line whose
					// write fails has already been polled and is not queued again.
					while (!m_queue.isEmpty() && mTraceWriter != null) {
						try {
							mTraceWriter.write(m_queue.poll());
							mTraceWriter.flush();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}, 1, 10, TimeUnit.SECONDS);
	}
	

	// 结束轨迹文件并保存文件
	public static synchronized void finishTraceFile() {
		// Order matters: remaining lines are written before close, and saveTraceInfo runs after
		// close so it may delete the finished file.
		try {
			if (mTraceWriter != null) {
				stopFlushTimer();
				
				while (!m_queue.isEmpty()) {
					mTraceWriter.write(m_queue.poll());
				}
				mTraceWriter.close();

				mTraceWriter = null;
				saveTraceInfo();
				// If saveTraceInfo already deleted the file, its length reads as 0 and this delete
				// has nothing to remove.
				File file = new File(mTraceFileName);
				if (file.length() == 0) {
					file.delete();
				}
			}
			
			// The scheduler is shut down even when no writer was open.
			if(m_exec != null){
				m_exec.shutdown();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}
	
	public static void deleteTraceFile(String fileName) {
		File file = new File(fileName);
		file.delete();
	}

	/**
	 * Clears earlier results and the pending write queue before starting; results arrive through
	 * the callback on the reader thread.
	 */
	public static void readTraceFile(Context context){
		
		if(mReadThread == null){
			mContext = context;
			mTraceLocations.clear();
			mTraceLatLngLists.clear();
			m_queue.clear();
			mReadThread = new ReadTraceFileThread();
			mReadThread.start();
		}
	}
	
	public static class ReadTraceFileThread extends Thread{
		@Override
		public void run() {
			
			InputStreamReader read = null;
			BufferedReader bufferedReader = null;
			try {
				// Lines written by saveLocation hold only ASCII digits, signs, dots and commas,
				// which GBK decodes unchanged.
				String encoding = "GBK";

				File file = new File(mTraceFileName);
				if (file.isFile() && file.exists()) { // 判断文件是否存在

					read = new InputStreamReader(new FileInputStream(file), encoding);// ////考虑到编码格式

					bufferedReader = new BufferedReader(read);
					String lineTxt = null;
					while ((lineTxt = bufferedReader.readLine()) != null) {
						String[] tmpString = lineTxt.split(",");
						// Lines with fewer than 10 fields are skipped.
						if(tmpString.length >= 10){
							Location location = getTraceLocation(tmpString);
							mTraceLocations.add(location);
							LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
							mTraceLatLngLists.add(latLng);
						};
					}
				} else {
					// 无轨迹点
					resetTraceLatLngList();
					Log.i("tag", "trace 找不到指定的文件");
				}
			} catch (Exception e) {

				// Any exception, including a number that fails to parse, ends the read; points
				// already added are kept.
				Log.i("tag", "trace 读取异常");
				System.out.println("读取文件内容出错");
			}finally{
				try {
					if(read != null)
						read.close();
					if(bufferedReader != null)
						bufferedReader.close();
				} catch (IOException e) {
						e.printStackTrace();
				}finally{

					// Two or fewer points are replaced by a path rebuilt from the position list.
					if(mTraceLatLngLists.size()<=2)
					{
						//需要检查
						resetTraceLatLngList();
					}
					if(mOnTraceCallBack != null){
						mOnTraceCallBack.onFinish();
						// The writer field is cleared only when a callback is registered.
						mTraceWriter = null;
					}
					// Clearing this lets the next readTraceFile start a new read.
					mReadThread = null;
				}
				
				
			}
		}
	}

/**
 * 根据位置列表重建轨迹点集合
 */
	private static void resetTraceLatLngList(){
		// Start is mFirstLatLng unless it is null or has a zero coordinate, otherwise the first
		// position; the middle positions follow when there are at least three; the last position
		// is the end. Example: two positions and no first point give p0, p1; one position gives p0
		// twice.
		mTraceLatLngLists.clear();
		ArrayList<PositionAttribute> ccList = PositionListManager.getPositionList();
		//设置轨迹起点位置
		if(mFirstLatLng != null && (mFirstLatLng.latitude!= 0.0) && (mFirstLatLng.longitude != 0.0)){
			mTraceLatLngLists.add(mFirstLatLng);
		}else if(ccList.size() >= 1){
			PositionAttribute pa = ccList.get(0);
			LatLng latlng = new LatLng(pa.latitude, pa.longitude);
			mTraceLatLngLists.add(latlng);
		}
		int ccSize = ccList.size();
		if(ccSize >= 3)
		{
			for (int j = 0; j < ccSize; j++){
				if(j >= 1 && j < ccSize - 1)
				{
					PositionAttribute pa = ccList.get(j);
					if(pa != null)
						mTraceLatLngLists.add(new LatLng(pa.latitude, pa.longitude));
				}
			}
		}

		//设置轨迹终点位置
		if (ccSize >= 1) {
			PositionAttribute pa = ccList.get(ccSize-1);
			LatLng latlng = new LatLng(pa.latitude, pa.longitude);
			mTraceLatLngLists.add(latlng);
		}

	}
	
	/**
	 * Reverses saveLocation's field order, turns speed back into m/s, adds 2000 to the year and
	 * ignores fields after accuracy.
	 */
	private static Location getTraceLocation(String[] tmpString){
		Calendar calendar = new GregorianCalendar();
		calendar.set(Integer.parseInt(tmpString[0]) + 2000, Integer.parseInt(tmpString[1])-1, 
				Integer.parseInt(tmpString[2]), Integer.parseInt(tmpString[3]),
				Integer.parseInt(tmpString[4]), Integer.parseInt(tmpString[5]));
		Location location = new Location("");
		location.setTime(calendar.getTimeInMillis());
		location.setLongitude(Double.parseDouble(tmpString[6]));
		location.setLatitude(Double.parseDouble(tmpString[7]));
		location.setSpeed(Float.parseFloat(tmpString[8])/3.6f);
		location.setBearing(Float.parseFloat(tmpString[9]));
		location.setAccuracy(Float.parseFloat(tmpString[10]));
		return location;
	}
	
	
	/**
	 *轨迹保存结束回调
	 */
	public static void setmOnTraceCallBack(OnTraceCaculateFinish onTrackCallBack){
		// Only one callback is kept; a later call replaces it.
		FileManager.mOnTraceCallBack = onTrackCallBack;
	}
	public static interface OnTraceCaculateFinish{
		void onFinish();
	}
	
	/**
	 * 计算轨迹里程
	 * 
	 * @param location
	 * @return
	 */
	private static int calculateTraceDistance(Location location) {

		// The first point after a reset only becomes mLastLocation and adds no distance.
		if (mLastLocation != null) {
			LatLng mLastLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
			LatLng NewLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			mDistace += CommonUtil.calcDistance(mLastLatLng, NewLatLng);
		}

		// A copy is kept, so later changes to the caller's Location do not change the stored
		// point.
		mLastLocation = new Location(location);

		return mDistace;
	}

	/**
	 * mFirstLatLng becomes (0,0), which the zero checks treat as unset until the first
	 * saveTraceLocation replaces it; mCalorie is not reset here but is recomputed on the next
	 * point.
	 */
	private static void clearVarious(){
		mTime = 0;
		mHighestSpeed = 0;
		mAverageSpeed = 0;
		mDistace = 0;
		mLastLocation = null;
		mbFisrt = true;
		mFirstLatLng = new LatLng(0, 0);
		m_queue.clear();
		
		
	}

	private static void stopFlushTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * A distance under 10 deletes the file and records nothing; otherwise the position list must
	 * hold at least one entry, since get(0) is called.
	 */
	private static void saveTraceInfo(){
		//对于距离过小的文件,直接删除
		if(mDistace<10){
			deleteTraceFile(mTraceFileName);
			
		}else{
			mPositionList = PositionListManager.getPositionList();
			
			PositionAttribute pa = mPositionList.get(0);
			// A first position within 0.001 of (0,0) on both axes is replaced by a copy carrying
			// mFirstLatLng's coordinates.
			if(Math.abs(pa.latitude) < 0.001 && Math.abs(pa.longitude) < 0.001){
				PositionAttribute newPa = new PositionAttribute(pa.name,
						pa.address,
						pa.city,
						pa.mDistrict,
						mFirstLatLng.latitude,
			            mFirstLatLng.longitude,
			            pa.mPositionType,
			            pa.classify);
				mPositionList.remove(0);
				mPositionList.add(0, newPa);
			}
			
			mTraceInfo = new TraceInfo(mTraceFileName, mPositionList, mDistace,
					mStartTime, mEndTime, mAverageSpeed, mHighestSpeed, mRouteType, mCalorie, mIsCheck);
			
			// Drive traces keep every position; walk traces keep only the first and last.
			if(mRouteType == 4){
				
				mTraceInfo.setPositionList(mPositionList);
				
			}else if(mRouteType == 5){

				ArrayList<PositionAttribute> positionList = new ArrayList<PositionAttribute>();
				positionList.add(mPositionList.get(0));
				positionList.add(mPositionList.get(mPositionList.size()-1));
				mTraceInfo.setPositionList(positionList);
				
			}
			
			mTraceInfo.setDistance(mDistace);
	        mTraceInfo.setEndDate(mEndTime);
	        mTraceInfo.setAverageSpeed(mAverageSpeed);
	        mTraceInfo.setHighestSpeed(mHighestSpeed);
	        
			// The new TraceInfo is appended and the whole manager file is saved.
			TraceInfoManager obj = GlobalVar.getTraceInfoManager();
			obj.add(mTraceInfo);
			obj.saveFile();
			
			
			
		}
		
	}
	
	/**
	 * Opens a writer only when none is open; the point is queued but no statistics are updated,
	 * and it reaches the file only when the queue is drained.
	 */
	public static void writeLocation(Location myLocation, String startName) {
		if(mTraceWriter == null){
			String str = getTimeString();
			String strDirectory = ConstantUtil.ROOT_DIRECTORY + "trace" + File.separator + "data";
			// The field takes the new name; the file is opened in append mode.
			mTraceFileName = strDirectory + File.separator + "trace" + str + "_" +startName+ ".txt";
			try {
				mTraceWriter  = new FileWriter(mTraceFileName, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		saveLocation(myLocation);
	}
}
