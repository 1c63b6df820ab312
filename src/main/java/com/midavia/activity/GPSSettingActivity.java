/*
 * Shows the recording and replay settings for location signal files and applies them when the
 * screen is left. Both choices live in the shared static fields ConstantUtil.mSignalRecord and
 * ConstantUtil.mReadMode, and are also stored in shared preferences. On setup, the screen lists
 * the files under the record folder and loads the stored flags. It then normalizes them and syncs
 * the radio buttons. Every radio click changes the flags and calls updateCtrl, which redraws the
 * buttons and saves the flags again. Leaving by the back arrow, the back key or a file tap goes
 * through onBack, which starts or stops replay and recording on the MapNavi before closing.
 */
package com.midavia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.melveria.android.navi.MapNavi;
import com.midavia.R;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.SharePreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GPSSettingActivity extends BaseActivity implements View.OnClickListener {

	// 返回按钮
	private ImageView mBackView;

	private RadioButton mRbSaveBtn;
	private RadioButton mRbNoSaveBtn;

	private RadioButton mRbReadBtn;
	private RadioButton mRbNoReadBtn;


	private MapNavi mMapNavi;
	private ListView mFileListView;

	/**
	 * Set by readFileList to the record folder path, with a trailing slash.
	 */
	private String mKMapDir = null;

	/**
	 * One map per file, with "filename" for the last path segment and "filepath" for the absolute
	 * path; list positions match the rows of the adapter.
	 */
	private List<HashMap<String, String>> mFileList;

	/**
	 * Set only by a file-row tap, so that onBack calls ActivityManager.popActivity instead of
	 * finish.
	 */
	private boolean mIsItemClicked = false;

	public GPSSettingActivity() {
		mFileList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gps_setting;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
		// Runs before refreshListView so that the adapter is built over a filled list.
		readFileList();
		
		// -1 is the default for a key that was never stored.
		ConstantUtil.mReadMode = SharePreferencesUtil.readInt(this, "ReadMode", -1);
		ConstantUtil.mSignalRecord = SharePreferencesUtil.readInt(this, "SignalRecord", -1);

		//默认显示为不回放模式
		if (ConstantUtil.mReadMode == -1) {
			ConstantUtil.mReadMode = 0;
		}
		//保存坐标点时不回放
		if (ConstantUtil.mSignalRecord == 1) {
			ConstantUtil.mReadMode = 0;
		}
		
		refreshListView();
		
		mRbSaveBtn = (RadioButton) findViewById(R.id.rb_save);
		mRbNoSaveBtn = (RadioButton) findViewById(R.id.rb_no_save);
		
		mRbReadBtn = (RadioButton) findViewById(R.id.rb_read);
		mRbNoReadBtn = (RadioButton) findViewById(R.id.rb_no_read);
		
		mBackView = (ImageView) findViewById(R.id.iv_back);
		
		// Besides setting the buttons, this writes the normalized flags back to preferences.
		updateCtrl();
		
		// map navi
		mMapNavi = MapUtil.getMapNavi(this);

		setOnClickListener();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void setOnClickListener() {
		mRbSaveBtn.setOnClickListener(this);
		mRbNoSaveBtn.setOnClickListener(this);
		
		mRbReadBtn.setOnClickListener(this);
		mRbNoReadBtn.setOnClickListener(this);
		
		mBackView.setOnClickListener(this);
	}

	// 更新控件显示状态
	void updateCtrl() {
		if (ConstantUtil.mSignalRecord == 1) {
			// 保存坐标点中
			mRbSaveBtn.setChecked(true);
			mRbNoSaveBtn.setChecked(false);
		} else {	
			mRbSaveBtn.setChecked(false);
			mRbNoSaveBtn.setChecked(true);
		}
		
		if (ConstantUtil.mReadMode == 1) {
			mRbReadBtn.setChecked(true);
			mRbNoReadBtn.setChecked(false);
		} else {	
			mRbReadBtn.setChecked(false);
			mRbNoReadBtn.setChecked(true);
		}

		//暂存到系统中
		SharePreferencesUtil.writeInt(this, "ReadMode", ConstantUtil.mReadMode);
		SharePreferencesUtil.writeInt(this, "SignalRecord", ConstantUtil.mSignalRecord);		
	}

	
	@Override
	public void onClick(View view) {
		// Turning one mode on switches the other off. For example, tapping rb_read while recording
		// gives read 1 and record 0, so rb_read and rb_no_save end up checked.
		switch (view.getId()) {
		case R.id.iv_back:
			onBack();
			break;
		case R.id.rb_save: // 保存到坐标点
			ConstantUtil.mSignalRecord = 1;
			ConstantUtil.mReadMode = 0;
			break;
		case R.id.rb_no_save: // 不保存到坐标点
			ConstantUtil.mSignalRecord = 0;
			break;
		case R.id.rb_read: // 读取坐标点回放			
			ConstantUtil.mReadMode = 1;
			ConstantUtil.mSignalRecord = 0;
			break;
			
		case R.id.rb_no_read: // 不读取坐标点回放
			ConstantUtil.mReadMode = 0;
			break;
			
		default:
			break;
		}

		// Also runs after iv_back, which has already called onBack.
		updateCtrl();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	// 读取坐标文件夹中的坐标文件列表
	private void readFileList() {
		mFileList.clear();

		mKMapDir = ConstantUtil.ROOT_DIRECTORY + "/record/";

		File file = new File(mKMapDir);
		// 如果目录不存在则新建目录并退出
		if (!file.exists()) {
			file.mkdirs();
			return;
		}

		// 获取目录里的坐标文件
		File[] files = file.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			file = files[i];

			// 如果不是目录
			if (!file.isDirectory()) {
				HashMap<String, String> hashItem = new HashMap<String, String>();
				String filePath = file.getAbsolutePath();
				// The name is the text after the last '/': for example, ".../record/a.txt" gives
				// "a.txt". Subdirectories are skipped by the check above.
				String fileName = file.getAbsolutePath().substring(
						filePath.lastIndexOf("/") + 1);

				hashItem.put("filename", fileName);
				hashItem.put("filepath", filePath);
				mFileList.add(hashItem);
			}
		}
	}

	private void refreshListView() {
		mFileListView = (ListView) this.findViewById(R.id.lv);

		SimpleAdapter adapter = new SimpleAdapter(this, mFileList,
				R.layout.layout_list_item, new String[] { "filename" },
				new int[] { R.id.tv_filename });
		mFileListView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		mFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 路径中含有文件名
				String filePath = mFileList.get(position).get("filepath");
				// Only the file is chosen here; replay starts in onBack only if read mode is
				// already 1.
				ConstantUtil.mSignalFile = filePath;

				mIsItemClicked = true;		
				onBack();
			}
		});
	}

	private void onBack() {
		Log.i("text", "onBack");

		boolean readMode = (ConstantUtil.mReadMode == 1);
		// mSignalFile must be non-null, since isEmpty is called on it.
		if (readMode && !ConstantUtil.mSignalFile.isEmpty()) {
			ConstantUtil.mOnLocationChange = true;

			//文件名含K_gps时类型为1，否则为2
			if (ConstantUtil.mSignalFile.contains("K_gps")) {
				mMapNavi.startReadSignalFile(1, ConstantUtil.mSignalFile);
			} else {
				mMapNavi.startReadSignalFile(2, ConstantUtil.mSignalFile);
				Log.i("text", "readReadSignFile 2 " +ConstantUtil.mSignalFile);
			}

			ConstantUtil.mReadingSignalRecord = true;
		} else {
			mMapNavi.stopReadSignalFile();
			ConstantUtil.mReadingSignalRecord = false;
		}

		boolean record = (ConstantUtil.mSignalRecord == 1);	
		if (record) {

			// When recording is on, it is stopped and then started again with the same folder each
			// time onBack runs.
			mMapNavi.setRecordSignal(false, 
					ConstantUtil.ROOT_DIRECTORY + File.separator + "record");
			
			mMapNavi.setRecordSignal(true, 
					ConstantUtil.ROOT_DIRECTORY + File.separator + "record");
			
			Log.i("text", "write SignFile 0");
		} else {
			mMapNavi.setRecordSignal(false, 
					ConstantUtil.ROOT_DIRECTORY + File.separator + "record");
		}

		if (mIsItemClicked) {
			ActivityManager.popActivity(MainActivity.class.getName(), 1);
		}else{
			finish();
		}
	}
}
