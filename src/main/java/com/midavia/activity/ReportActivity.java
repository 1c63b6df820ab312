/*
 * Lets a user compose a map report from a name, a tag picked from a grid, a data type from a radio
 * group, an optional comment and photo, and a point, line or area chosen on the map. The location
 * is chosen by sending the current geometry and color to MainActivity and reading the result back
 * in onNewIntent. Photos come back through onActivityResult from the camera or the gallery.
 * Confirming checks the required fields, shows a loading dialog and posts a task that builds one
 * JSON report from all of this state. That report is stored through ReportManager before the
 * screen finishes, and when the upload box is ticked it is first sent to a configured URL, with
 * is_send reset to false if the request reports an error.
 */
package com.midavia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midavia.R;
import com.midavia.fragment.EditPositionFragment;
import com.midavia.historyrecord.ReportManager;
import com.midavia.uploader.Info;
import com.midavia.uploader.PhotoView;
import com.midavia.uploader.RequestTask;
import com.midavia.util.CommonUtil;
import com.midavia.util.ConstantUtil;
import com.midavia.util.MapUtil;
import com.midavia.util.PhotoRequestUtil;
import com.midavia.util.SharePreferencesUtil;
import com.midavia.util.TransfromUtil;
import com.midavia.view.CustomPopupWindow;
import com.midavia.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and touch listener: onClick serves the cancel, confirm, location,
 * type and photo views, and onTouch serves the two edit texts.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{
    /**
     * Minimum gap in milliseconds between two handled clicks in onClick; a click at 1000 ms and
     * another at 1300 ms are 300 apart, not above 500, so the second is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private View mReportRootView;
    private View mAddrContainer;
    private View mAddrTypeContainer;
    private View mCancelView;
    private View mConfirmView;
    private EditText mElementNameEditText;
    private TextView mSelectAddrTypeView;
    private TextView mSelectAddrView;
    private TextView mAddressView;
    private TextView mTypeView;
    private EditText mCommentEditText;
    private TextView mtvWordCount;
    private RadioGroup mRadioGroup;
    private CheckBox checkBox;
    /**
     * Geometry of the chosen location as received in onNewIntent; empty means none is chosen, and
     * it is sent back to the map in goToActivity and stored as lonlats in the report.
     */
    private String lonlatsjson = "";
    private CustomPopupWindow mDialog;
    private View mDialogContentView;
    /**
     * Kind of geometry: onNewIntent labels 0 as a point, 1 as a line and 2 as an area on the map;
     * it travels as state to the map and as overlaytype in the report.
     */
    private int overlayType = 0;
    private ReportManager mReportManager;
    private ImageView imageview;
    /**
     * Sent to the map and stored as color in the report; replaced by the color that onNewIntent
     * receives.
     */
    private int currentcolor = -16711949;
    private float currentColorProgress = 0;
    private LoadingDialog loadingDialog;
    
    /**
     * Map view state stored with the report; 10 and 0 are also the defaults onNewIntent uses when
     * the bundle lacks these keys.
     */
    private int mTileMapType = 10;
    private float mMapBearing;
    private float mMapTilt;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.startedApp = true;
        setContentView(getLayoutId());
        ActivityManager.addActivity(this);
        initView(savedInstanceState);
        initData();
        // ReportManager is only used in saveReport, so creating it after the views are set up is
        // enough.
        mReportManager = new ReportManager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a nested bundle under lonlatsjson update the location; any other
        // intent leaves the form as it is.
        if(intent.hasExtra("lonlatsjson")){
            Bundle bundle = intent.getBundleExtra("lonlatsjson");
            lonlatsjson = bundle.getString("lonlatsjson");
            currentcolor = bundle.getInt("color");
            currentColorProgress = (float) bundle.getFloat("currentColorProgress");
            // A geometry shorter than eight characters counts as no selection; an empty array of
            // length 2, for example, clears the location text, so the confirm check then fails.
            if(lonlatsjson.length()<8){
            	lonlatsjson = "";
            	mAddressView.setText("");
            	mSelectAddrView.setText("点击选择");
            }else{
            	// Overlay type and map state are only read for a real geometry, so a cleared
            	// selection keeps the previous values; a type other than 0, 1 or 2 leaves the
            	// previous address text in place.
            	overlayType = bundle.getInt("overlay_type");
            	mSelectAddrView.setText("点击重选");
                if (overlayType == 0) {
                    mAddressView.setText("地图上的点");
                } else if (overlayType == 1) {
                    mAddressView.setText("地图上的线");
                } else if (overlayType == 2) {
                    mAddressView.setText("地图上的面");
                }
                
                
                mTileMapType = bundle.getInt("tileMapType", 10);
                mMapBearing = bundle.getFloat("mapBearing", 0f);
                mMapTilt = bundle.getFloat("mapTilt", 0f);
            }
        }
    }

    /**
     * mInfo holds the thumbnail's on-screen geometry taken in showPhotoView; photoView animates
     * out of it and back into it.
     */
    Info mInfo;
    PhotoView photoView;
    /**
     * Shrinks a photo: inSampleSize 2 decodes it at half width and half height, so 4000x3000
     * becomes 2000x1500, and the result is written as JPEG at quality 75 to file. If decoding
     * fails nothing is written; write errors are only printed.
     */
    public static void compressBitmap(String filePath, File file) {
        int sampleSize = 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Decoding is done before the output stream opens, so file may be the same path as
            // filePath, as it is in onActivityResult.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * tempfile is the camera target set in camera(); trueTempFile is the photo attached to the
     * report, from the camera or the gallery, and null when there is none.
     */
    File tempfile;
    File trueTempFile;
    String mPublicPhotoPath; // 图片的绝对路径

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 233 comes from camera(): the captured file is compressed in place, then
        // decoded again at its new size for the thumbnail.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            int api = Integer.valueOf(Build.VERSION.SDK).intValue();
            trueTempFile = tempfile;
            compressBitmap(tempfile.getAbsolutePath(), trueTempFile);
            Bitmap decodeFile = BitmapFactory
                    .decodeFile(trueTempFile.getAbsolutePath());
            BitmapDrawable bitmapDrawable = new BitmapDrawable(decodeFile);
            imageview.setImageDrawable(bitmapDrawable);
        }
        // Request code 265 comes from invokeAlbum(): the picked image's path is resolved and
        // attached as it is, without compressBitmap, and Glide shows it center-cropped.
        if (requestCode == 265 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                // The SDK string is parsed as an int; API level 19 and above use getPath_above19,
                // older systems getFilePath_below19.
                if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 19) {
                    mPublicPhotoPath = PhotoRequestUtil.getPath_above19(this, uri);
                } else {// 4.4以下下系统调用方法
                    mPublicPhotoPath = PhotoRequestUtil.getFilePath_below19(this, uri);
                }
                trueTempFile = new File(mPublicPhotoPath);
                String uriString = trueTempFile.getAbsolutePath();
                RequestOptions myOptions = new RequestOptions().centerCrop();
                Glide.with(this).load(uriString).apply(myOptions).into(imageview);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mReportRootView = findViewById(R.id.report_rootview);
        mCancelView = findViewById(R.id.tv_cancel);
        mConfirmView = findViewById(R.id.tv_confirm);
        mRadioGroup=(RadioGroup) findViewById(R.id.rg_report);
        checkBox =(CheckBox) findViewById(R.id.cb_upload);
        mElementNameEditText = (EditText) findViewById(R.id.et_elementname);
        // 初始化"所在位置" item
        mAddrContainer = findViewById(R.id.addr_container);
        TextView addrType = (TextView) mAddrContainer.findViewById(R.id.tv_address_type);
        addrType.setText("所在位置");
        // Both containers include the same row layout, so tv_select and tv_address_type_info are
        // looked up inside each container rather than in the whole activity.
        mSelectAddrView = (TextView) mAddrContainer.findViewById(R.id.tv_select);
        mAddressView = (TextView) mAddrContainer.findViewById(R.id.tv_address_type_info);
        mCommentEditText =(EditText) findViewById(R.id.et_comment);
        mtvWordCount =(TextView) findViewById(R.id.tv_wordcount);
        // 标签/类型/注意
        mAddrTypeContainer = findViewById(R.id.addr_type_container);
        mSelectAddrTypeView = (TextView) mAddrTypeContainer.findViewById(R.id.tv_select);
        mTypeView = (TextView) mAddrTypeContainer.findViewById(R.id.tv_address_type_info);
        
        imageview = (ImageView) findViewById(R.id.iv_add_photo);
        
        // Tapping the full-screen preview animates it back to the geometry saved in mInfo, then
        // swaps the preview for the thumbnail again.
        photoView = (PhotoView) findViewById(R.id.photoview);
        photoView.enable();
        photoView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                photoView.animaTo(mInfo, new Runnable() {
                    @Override
                    public void run() {
                        photoView.setVisibility(View.GONE);
                        imageview.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        
        // Listeners are attached only after every view field is assigned, since setListener and
        // addSpecialListener use those fields.
        setListener();
        addSpecialListener();
        
    }
       
    void addSpecialListener(){
        mCommentEditText.setOnTouchListener(this);
        mCommentEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the current comment length out of 200; 37 characters, for example, show as
            // 37/200.
            public void afterTextChanged(Editable s) {
                int num =mCommentEditText.getText().length();
                mtvWordCount.setText(num+"/200");
            }
        });
    }
    
    /**
     * Clearing trueTempFile drops the preview and delete options from showAlertDialog1 and leaves
     * filepath out of the next report; the thumbnail goes back to the add-photo image.
     */
    void deleteAlbumphoto(){
        trueTempFile=null; 
        imageview.setImageDrawable(getResources().getDrawable(R.drawable.add_photo));  
    }

    @Override
    protected void initData() {
        // Both rows start with the choose hint; the location row changes to reselect in
        // onNewIntent, and the type row is blanked once a tag is picked.
        mSelectAddrView.setText("点击选择");
        mSelectAddrTypeView.setText("点击选择");
    }

    private void setListener() {
        imageview.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
        
        mElementNameEditText.setOnTouchListener(this);
        
        mAddrContainer.setOnClickListener(this);
        // The tags 1 and 2 are what dealClick switches on; the view ids only route both containers
        // to dealClick.
        mAddrContainer.setTag(1);
        mAddrTypeContainer.setOnClickListener(this);
        mAddrTypeContainer.setTag(2);
    }

    private Handler mHandler=new Handler();
    
    private long lastClickTime = 0L;
    @Override
    public void onClick(View v) {
        // lastClickTime moves only for accepted clicks, so taps 400 ms apart at 1000, 1400 and
        // 1800 ms handle the first and third taps and drop the second.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            switch (v.getId()) {
                case R.id.tv_cancel:
                	MapUtil.setPositionMarkerVisibility(true);
                    CommonUtil.setInputMethodDismiss(this);
                    goToActivity(MainActivity.class, true);
                    break;
                case R.id.tv_confirm:
                    String elementtype = getElementType();
                    // All four required fields must be set: a trimmed non-empty name, a location
                    // text, a chosen type and a checked data-type button, since getdatatype
                    // returns -1 when none is checked.
                    if(TextUtils.isEmpty(getElementName())||mAddressView.getText().toString().isEmpty()||elementtype.isEmpty()||getdatatype()<0){
                        Toast.makeText(this, "请填入必填项目", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLoadingDialog();
                    // The 200 ms delay lets the loading dialog draw before the runnable runs on
                    // this thread and starts the upload.
                    mHandler.postDelayed(runnable,200);
                        break;
                case R.id.addr_container:
                case R.id.addr_type_container:
                    dealClick(v);
                    break;
                case R.id.iv_add_photo:
                    showAlertDialog1();
                	
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Runs on the main thread through mHandler. It builds the report from a parsed template, where
     * keys not put below keep their template values, and then either hands the report to the
     * upload task or saves it at once. The uploading flag keeps the finally block from saving a
     * second time when onPostExecute will save it.
     */
    Runnable runnable=new Runnable() {
        
        @Override
        public void run() {
        	
            JSONObject reportjson= new JSONObject();
            boolean uploading = false;
            String reportstr = "{'userid': 'Android', 'auth': 'ggg', 'data_type': 0, 'overlaytype': 0," +
                    "'is_send': false, 'element_name': '空', " +
                    "'element_type': 'school', 'pic_names': ' ', 'lonlats': ['[[1.2, 1.3], [1.3, 1.4]]']}," +
                    "'comment':'空 '";
            try {
            	reportjson = new JSONObject(reportstr);
                reportjson.put("color", currentcolor);
                reportjson.put("element_type", getElementType());
                reportjson.put("element_name", getElementName());
                reportjson.put("comment", getComment());
                // lonlats is stored as the raw geometry string in place of the template's array.
                reportjson.put("lonlats", lonlatsjson);
                reportjson.put("data_type", getdatatype());
                reportjson.put("is_send", checkBox.isChecked());
                reportjson.put("overlaytype", overlayType);
                reportjson.put("time", getTime());
                reportjson.put("tileMapType", mTileMapType);
                reportjson.put("mapBearing", mMapBearing);
                reportjson.put("mapTilt", mMapTilt);

                Log.e("tag", "overlaytype " + overlayType);
                // 图片上传给服务器
                String tempfilepath = null;
                // The file path is only added when a photo is attached; otherwise tempfilepath
                // stays null and is passed to the upload task as null.
                if(trueTempFile!=null){
                	tempfilepath = trueTempFile.getAbsolutePath();
                	String tempfileName = trueTempFile.getName();
                	reportjson.put("filepath", tempfilepath);
                    savejson(reportjson);
                }
                // The map's position marker is shown again before leaving, as cancel and back also
                // do.
                MapUtil.setPositionMarkerVisibility(true);
                // The upload runs off the main thread, and its result finishes the report on it.
                // The result string "error" means the upload failed.
                if (checkBox.isChecked()) {
                    final JSONObject sentjson = reportjson;
                    RequestTask requestTask = new RequestTask() {
                        @Override
                        protected void onPostExecute(String result) {
                            Log.e("tag", result);
                            try {
                                if("error".equals(result)){
                                	Toast.makeText(ReportActivity.this, "网络错误，没能上传成功，请稍后再试", Toast.LENGTH_LONG).show();
                                	// The report is still saved locally, with is_send false, and
                                	// the screen closes.
                                	sentjson.put("is_send", false);
                                }else{
                                	// On success the map screen is opened, and the report is saved
                                	// with is_send still true.
                                	Toast.makeText(ReportActivity.this, "上报成功", Toast.LENGTH_LONG).show();
                                	goToActivity(MainActivity.class, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs even if setting is_send throws, so the report is stored
                            // and the form closes whether or not the upload worked.
                            saveReport(sentjson);
                        }
                    };
                    // The endpoint is read from shared preferences under strURLReport, with a
                    // built-in default when none is stored.
                    String url = SharePreferencesUtil.readString(ReportActivity.this, "strURLReport", "http://203.0.113.10:8894/main/api/");
                    requestTask.execute(url, reportjson.toString(), tempfilepath);
                    uploading = true;
                    return;
                }
                // Without upload the map screen is opened here and the finally block saves the
                // report.
                goToActivity(MainActivity.class, false);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
            	// Any other exception is shown as a toast, and finally still saves whatever
            	// reportjson holds so far, which may be only the template or an empty object.
            	Toast.makeText(ReportActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }finally{
            	if (!uploading) {
            		saveReport(reportjson);
            	}
            }
            
        }
    };

    /**
     * Appends the report's JSON text to ReportManager, writes it out with SaveFile and finishes;
     * the loading dialog is dismissed first because the activity closes right after.
     */
    private void saveReport(JSONObject reportjson) {
    	if(loadingDialog!=null&&loadingDialog.isShowing()){
    		loadingDialog.dismiss();
    	}
    	mReportManager.Add(reportjson.toString());
    	mReportManager.SaveFile();
    	finish();
    }
    
    private String getTime() {
        // Minute precision in the device's default time zone, so 2 pm comes out as the date
        // followed by 14:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String t = format.format(new Date());
        Log.e("tag", t);
        return t;
    }

    private void dealClick(View v) {
        // The tag was set as an Integer in setListener; only the two tagged containers are routed
        // here.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 1:
                // Tag 1 opens the map so the location can be chosen.
                goToActivity();
                break;
            case 2:
                // Tag 2 hides the keyboard before showing the tag dialog, so the keyboard does not
                // cover it.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // 关闭软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSelectDialog();
                break;

            default:
                break;
        }
    }

    private void savejson(JSONObject jsonObject) {

    }

    private void showSelectDialog() {
        // The dialog and its buttons are built once and reused, so the tags are added to the grid
        // only on the first show.
        if (mDialogContentView == null || mDialog == null) {
            mDialogContentView = View.inflate(this, R.layout.addr_type_dialog, null);
            initTypeView();
            mDialog = new CustomPopupWindow(this, mDialogContentView, mReportRootView);
        }
        mDialog.showDownLoadingPop(0, 0);
    }

    private void initTypeView() {
        GridLayout gridLayout = (GridLayout) mDialogContentView.findViewById(R.id.gl_type);
        // Lays out the report types in up to 5 rows of 3 columns.
        addkeywordView(gridLayout, ConstantUtil.sReportTypes, 5, 3);
    }

    /**
     * 添加标签
     * 
     * @param grid
     *            网格控件
     * @param keywordStr
     *            标签字符串
     * @param row
     *            网格行
     * @param column
     *            网格列
     */
    private void addkeywordView(GridLayout grid, final String[] keywordStr, int row, int column) {
        // Centers the grid by giving the first column a left margin worked out from 84 dp per
        // column and 25 dp gaps. With a 1080 px screen where 84 dp is 252 px and 25 dp is 75 px,
        // three columns give (1080 - 756 - 150) / 2 = 87 px.
        int screenWidth = CommonUtil.getScreenWidth(this);
        int RightLeftpadding = (screenWidth - TransfromUtil.dipToPixel(this, 84) * column -
                (column - 1) * TransfromUtil.dipToPixel(this, 25)) / 2;
        int count = 0;// 标签文字计数
        // Cells are filled row by row until keywordStr runs out; strings beyond row * column, here
        // 15, get no button.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                if (count < keywordStr.length) {
                    Button btn = new Button(this);
                    btn.setWidth(TransfromUtil.dipToPixel(this, 80));
                    btn.setHeight(TransfromUtil.dipToPixel(this, 25));
                    btn.setPadding(TransfromUtil.dipToPixel(this, 2),
                            TransfromUtil.dipToPixel(this, 2),
                            TransfromUtil.dipToPixel(this, 2),
                            TransfromUtil.dipToPixel(this, 2));
                    btn.setText(Html.fromHtml("<font color=\"#4d4d4d\">" + keywordStr[count] + "</font>"));
                    btn.setTextSize(12);
                    btn.setBackgroundResource(R.drawable.selector_surround_bg);
                    // 设置Spec
                    GridLayout.Spec rowSpec = GridLayout.spec(i);
                    GridLayout.Spec columnSpec = GridLayout.spec(j);
                    // 设置GridLayout.LayoutParams
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    // Only the first column carries the centering margin; each later column sits
                    // 25 dp after the button before it.
                    if (j == 0) {
                        params.setMargins(RightLeftpadding, TransfromUtil.dipToPixel(this, 10), 0, 0);// 设置距离左边px
                    } else {
                        params.setMargins(TransfromUtil.dipToPixel(this, 25), TransfromUtil.dipToPixel(this, 10), 0, 0);
                    }
                    // 将Spec和GridLayout.LayoutParams添加到GridLayout
                    grid.addView(btn, params);
                    // index freezes count for this button, because count keeps changing after the
                    // listener is created.
                    final int index = count;
                    
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String keyword = keywordStr[index];// 点击的标签显示为类型
                            mTypeView.setText(keyword);
                            // Once a type is chosen, the select hint is replaced by spaces;
                            // getElementType reads mTypeView, not this hint.
                            mSelectAddrTypeView.setText("                   ");
                            mDialog.dimiss();
                        }
                    });
                    count++;
                }
            }
        }
    }

    /**
     * Sends the current geometry, overlay type, color and color progress to MainActivity with
     * EditPositionFragment as the target, and brings an existing instance to the front. The
     * position marker is hidden while the location is edited; cancel, back and the report task
     * show it again.
     */
    private void goToActivity() {
    	MapUtil.setPositionMarkerVisibility(false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("goto", EditPositionFragment.class.getName());
        intent.putExtra("state", overlayType);
        intent.putExtra("lonlats", lonlatsjson);
        intent.putExtra("color", currentcolor);
        intent.putExtra("currentColorProgress", currentColorProgress);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Returns the position of the checked button among the group's children, so the second button
     * gives 1; when none is checked, getCheckedRadioButtonId gives -1 and so does this method.
     */
    private int getdatatype() {
        int returnnum = -1;
        if (mRadioGroup.getCheckedRadioButtonId() >= 0) {
            returnnum = mRadioGroup.indexOfChild(findViewById(mRadioGroup.getCheckedRadioButtonId()));
        }
        return returnnum;
    }

    private String getElementType() {
        // 获取标签
        return mTypeView.getText().toString();
    }
    private String getComment() {
        // 获取其他注意
        return mCommentEditText.getText().toString();
    }

    /**
     * Trimmed, so a name of only spaces counts as empty in the confirm check, while the comment is
     * kept as typed.
     */
    private String getElementName() {
        // 获取要素名称
        return mElementNameEditText.getText().toString().trim();
    }
     
    @SuppressLint("NewApi")
    private void camera() {
        // Goes ahead only when some app can take pictures; the photo is written to a public image
        // file whose URI goes in EXTRA_OUTPUT, and onActivityResult with code 233 reads it back
        // through tempfile.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                tempfile = PhotoRequestUtil.createPublicImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (tempfile != null) {
                takePictureIntent.setAction("android.media.action.IMAGE_CAPTURE");
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoURI;
                // Below API 23 a plain file URI is passed; from 23 on the URI comes from
                // FileProvider under this authority, which has to match a provider declared for
                // the app or getUriForFile throws.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    photoURI = Uri.fromFile(tempfile);
                }else{
                    photoURI = FileProvider.getUriForFile(this,"com.xykj.customview.fileprovider",tempfile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(takePictureIntent, 233);
            }
        }
    }
    
    @SuppressLint("NewApi")
    public void applyWritePermission() {
        // 0 is PackageManager.PERMISSION_GRANTED, so write access is requested only when it is not
        // yet granted, and only on API 23 and above, where runtime permissions exist.
        String permission[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this,permission[0]);
            if (checkCallPhonePermission != 0) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1); // 申请访问存储空间的权限
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the preview is open, back closes it with the return animation instead of leaving
        // the screen.
        if(photoView.getVisibility()==View.VISIBLE){
            photoView.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoView.setVisibility(View.GONE);
                    imageview.setVisibility(View.VISIBLE);
                }
            });
        }else{
            super.onBackPressed();
            // Leaving the form with back shows the map's position marker again.
            MapUtil.setPositionMarkerVisibility(true);
        }
    }
    
    /**
     * Offers the camera and the gallery as dialog buttons, and a third button appears only once
     * tempfile is set.
     */
    void showAlertDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();//创建对话框
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "拍照",new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyWritePermission();
                camera();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "从相册中选择", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                invokeAlbum();
            }
        });
        
        if (tempfile != null) {
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "删除", new DialogInterface.OnClickListener() {
            
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showPhotoView();
                }
            
            });
        }
        
        alertDialog.show();
    }

    /**
     * List positions match the switch cases; preview (2) and delete (3) are listed only when a
     * photo is attached, so showPhotoView is only reached with trueTempFile set.
     */
    void showAlertDialog1(){
        String[] items = new String[] {"拍照", "从相册中选择"};
        AlertDialog.Builder  listDialog =
                new AlertDialog.Builder(this);
        if(trueTempFile!=null){
            items=new String[] {"拍照", "从相册中选择", "预览", "删除"};
        }
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        applyWritePermission();
                        camera();
                        break;
                    case 1:
                        invokeAlbum();
                        break;
                    case 2:
                        showPhotoView(); 
                        break;
                    case 3:
                        deleteAlbumphoto();
                        break;
                    default:
                        break;
                }
            }
        });
        listDialog.show();
    }

    void invokeAlbum() {
        // The result arrives in onActivityResult with request code 265.
        Intent takeIntent = new Intent(Intent.ACTION_PICK);
        takeIntent.setType("image/*");
        startActivityForResult(takeIntent, 265);
    }

    void showPhotoView(){
        // The attached photo is decoded at full size for the preview. mInfo is read from the
        // thumbnail before it is hidden, and the tap and back handlers animate back to that same
        // mInfo.
        photoView.setImageBitmap(BitmapFactory.decodeFile(trueTempFile.getAbsolutePath()));
        mInfo = PhotoView.getImageViewInfo(imageview);
        imageview.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        photoView.animaFrom(mInfo);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down the keyboard is hidden and the cursor turned off when the tap falls
        // outside the focused EditText or the keyboard is judged to be showing; the event still
        // goes on to super. onTouch turns the cursor back on for the two registered edit texts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)||isSoftShowing()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                
                if(v!=null &&v instanceof EditText){
                    EditText mEt=(EditText) v;
                    mEt.setCursorVisible(false);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the EditText's rectangle in window coordinates, and a tap on
     * the edge counts as outside. A null focus or a focus that is not an EditText never asks to
     * hide.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Counts any gap between the decor height and the visible frame's bottom, after the navigation
     * bar is removed, as a keyboard. A decor of 2340, a bottom of 2210 and a 130 px bar give 0, so
     * no keyboard; with a keyboard the bottom drops to 1300, giving 910.
     */
    private boolean isSoftShowing() {
        // 获取当前屏幕的真实高度
        int screenHeight = getWindow().getDecorView().getHeight();

        // 获取当前屏幕的可见高度
        Rect rect = new Rect();

        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 软键盘高度（扣除虚拟按键栏高度）
        int keyboardHeight = screenHeight - rect.bottom-getSoftButtonsBarHeight();

        if (keyboardHeight != 0) {
            // 键盘是弹出状态
            return true;
        }
        return false;
    }
    /**
     * Navigation bar height as real display height minus usable height, so 2340 - 2210 gives 130
     * px, or 0 when the two match.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
    /**
     * Created on first use and reused for later confirms; saveReport dismisses it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在上传...", false);

        }
        loadingDialog.show();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v instanceof EditText){
            v.requestFocus();
            EditText mEt=(EditText) v;
            mEt.setCursorVisible(true);
        }
        return false;
    }
}
