/*
 * Lets the user pick images from the device for the caller, with a camera cell in front of the
 * image grid and a dialog that filters the grid by folder. The SelectImageService singleton holds
 * the image list, the folder filter and the ticked set; the grid adapter, the checkboxes and the
 * title button all read it, and onSelect changes it. Finishing can return RESULT_OK directly, or
 * go first through the camera (request 3), the preview screen (request 4) or the crop screen
 * (request 21). When a crop type is passed in, the first ticked image is sent on to be cropped.
 */
package com.dalmelia.md.ui.images;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.utils.FileUtils;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class SelectImageActivity extends BaseActivity implements
	AdapterView.OnItemClickListener{
    /**
     * Finish button in the action bar; its title shows the ticked count against the maximum, and
     * it is null until onCreateOptionsMenu runs.
     */
    private MenuItem rightButton;
    //调用系统相机返回时需要的变量
    private String imageFilePath;
    private LocalPicAdapter adapter;
    private GridView gridView;
    
    private RelativeLayout rl_date;
    private TextView tv_date;
    private ContentResolver cr;
    
    
    /**
     * Shared selection state; this screen, the adapters and the preview screen it starts all see
     * the same ticks.
     */
    private SelectImageService service;
    
    // 记住上次查看大图的order
    private int selected;
    
    /*判断是否从设置头像进入*/
    private boolean isSelectHeadIcon = false;
    // 自定义dialog
    private AlertDialog directoryDialog;
    private View dialogView;
    
    /**
     * Crop type from the "cutType" extra; -1 means no cropping, and it also decides whether grid
     * clicks do anything.
     */
    private int mCutType;
    
    private Picasso picasso;
    
	@Override
	protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_select_pic"));

		picasso = Picasso.with(this);
		// The path is restored so that a camera result (request 3) can still name its file if the
		// activity was rebuilt while the camera was open.
		if (savedInstanceState != null) {
			imageFilePath = savedInstanceState.getString("imageFilePath");
		}
        service = SelectImageService.getInstance();
        initData();
        initView();
        // Must run after initView, because it attaches the adapter to gridView, and after
        // loadLocalImages, so the adapter counts the loaded list.
        getPicList();
	}

	private void initData() {
		mCutType = getIntent().getIntExtra("cutType",-1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageFilePath", imageFilePath);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourcesUtils.menu("menu_create_product"), menu);
		rightButton = menu.findItem(ResourcesUtils.id("action_create_btn"));
		actionBarButtonNotifyChange();
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == ResourcesUtils.id("action_create_btn")) {
			onFinishSelect();
		}else {
			setResult(RESULT_CANCELED);
			finish();
		}
		
		return  super.onOptionsItemSelected(item);
	}

	protected void initView() {
		tv_date = (TextView) findViewById(ResourcesUtils.id("tv_date"));
		rl_date = (RelativeLayout) findViewById(ResourcesUtils.id("rl_1"));
        gridView = (GridView)findViewById(ResourcesUtils.id("gridView_select_pic"));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new SelectPicGridViewOnItemClickListener());
        gridView.setOnScrollListener(new DateListPauseOnScrollListener());
	}

	public void getPicList(){
    	service.loadLocalImages(this);
    	adapter = new LocalPicAdapter();
        gridView.setAdapter(adapter);
	}
	
	private void onFinishSelect(){
		if(service.getSelectedImagesSize() != 0){
			service.notifyDataSetChanged();
			// In crop mode only the first selected path is used; the crop screen's "path" result
			// is forwarded in onActivityResult.
			if (mCutType!=-1) {
				Intent i = new Intent(this,CutActivity.class);
				i.putExtra("cutType",mCutType);
				i.putExtra("url", service.getSelectedImagesPaths().get(0));
				startActivityForResult(i, 21);
			} else {
				if (service.getSelectedImagesSize()>0) {
					setResult(RESULT_OK);
				}else{
					setResult(RESULT_CANCELED);
				}
				finish();
			}
			
		}else{
			// With nothing ticked, the screen stays open; only the result code is set to
			// cancelled.
			ToastUtils.showCommonSafe(this, "你还一张图片都没有选呢");
			setResult(RESULT_CANCELED);
		}
		
	}
	
	public void preView(View v){
		if(service.getSelectedImagesSize() == 0){
			Toast.makeText(this, "你还一张图片都没有选呢", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this,ShowSelectedPicActivity.class);
			intent.putExtra("preview", true);
			// The preview always starts at the first selected image.
			intent.putExtra("index", 0);
			startActivityForResult(intent, 4);
		}
	}
	
	/*
	 * 选择图像之后的处理
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 3 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			service.addCameraImage("file://" + imageFilePath);
			finish();
		}else if(requestCode == 4 && resultCode == RESULT_OK){
			// The preview screen can end the whole pick; otherwise ticks may have changed there,
			// so the grid and the button count are refreshed.
			if (data.getBooleanExtra("allfinish", false)){
				setResult(RESULT_OK);
				finish();
			}else{
				adapter.notifyDataSetChanged();
				actionBarButtonNotifyChange();
			}
		}else if(requestCode == 21 && resultCode == RESULT_OK){
			Intent result = new Intent();
			result.putExtra("path", data.getStringExtra("path"));
			// Only the cropped file's path goes back to the caller, under the same "path" key.
			setResult(RESULT_OK, result);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** A pick that ends with a result has committed it, so this drops only a cancelled pick's ticks. */
	@Override
	public void finish() {
		// Reached on every exit, including the paths that set RESULT_OK, so clearTmp always runs
		// after the result is set.
		service.clearTmp();
		super.finish();
	}
	
	/*
	 * 当点击图片选择框时的处理
	 * */
	private boolean onSelect(int position){
		boolean selectResult;
		// Only adding is blocked at the limit; unticking is always allowed. For example, with a
		// maximum of 9 and 9 ticked, tapping a tenth image shows the toast and returns false, so
		// its checkbox springs back to unchecked.
		if ( !service.isImageSelected(position)&& !service.canAdd()){
			onMoreThanMax();
			selectResult = false;
		}else{
			selectResult = service.selectImageByPosition(position);
			actionBarButtonNotifyChange();
		}
		return selectResult;
	}
	
	private void onMoreThanMax(){
		Toast.makeText(this, "最多选择" + service.getMaxSelectNumber() + "张图片", Toast.LENGTH_SHORT).show();
	}
	
	private void actionBarButtonNotifyChange(){
		String title = getResources().getString(ResourcesUtils.string("activity_create_product_finish_btn"));
		// Produces a title such as "Finish(3/9)" and needs rightButton from onCreateOptionsMenu.
		rightButton.setTitle(title + "(" + String.valueOf(service.getSelectedImagesSize()) + "/" + String.valueOf(service.getMaxSelectNumber()) + ")");
	}
	
	/*
	 * GridView 的Adapter，第一格为拍照入口
	 * */
	private class LocalPicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One extra cell for the camera entry at position 0, so image index = grid position -
			// 1.
			return service.getAllLocalImages().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			// The camera cell is inflated fresh each time and never reuses convertView.
			if(position == 0){
				v = View.inflate(SelectImageActivity.this, ResourcesUtils.layout("view_use_camera"), null);
				ImageView iv = (ImageView) v.findViewById(ResourcesUtils.id("iv_1"));
				iv.setImageDrawable(getResources().getDrawable(ResourcesUtils.drawable("usecamera")));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setBackgroundColor(Color.parseColor("#6B6868"));
			}else{
				//如果convertView是相机，重新创建一个
				if(convertView == null || convertView.findViewById(ResourcesUtils.id("checkbox_select_pic")) == null ){
					v = View.inflate(SelectImageActivity.this, ResourcesUtils.layout("view_local_pic"), null);
				}else{
					v = convertView;
				}
				v.findViewById(ResourcesUtils.id("checkbox_select_pic")).setVisibility(View.VISIBLE);
				
				// The frame shows only on grid positions 1 and 2, the first two image cells.
				if (position<=2){
					v.findViewById(ResourcesUtils.id("frame_select_pic")).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(ResourcesUtils.id("frame_select_pic")).setVisibility(View.INVISIBLE);
				}
				
				ImageView iv = (ImageView) v.findViewById(ResourcesUtils.id("iv_1"));
				final CheckBox cb = (CheckBox) v.findViewById(ResourcesUtils.id("checkbox_select_pic"));
				
				//因为默认有了拍照那个了所以要把position-1
				final int imagePosition = position - 1;
				
				//给listview设置listener前，要先把原来的listener去掉，不然下面的setchecked被attention
				cb.setOnCheckedChangeListener(null);
				if(service.isImageSelected(imagePosition)){
					cb.setChecked(true);
				}else{
					cb.setChecked(false);
				}
				
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						// The checkbox ends in the state onSelect reports, which may undo the
						// user's tap.
						compoundButton.setChecked(onSelect(imagePosition));
					}
				});
				String path = service.getImageInfoAt(imagePosition).getPath();
				// Thumbnails are decoded at 50dp square and cropped to fill the cell.
				picasso.load(path).resize(ContextUtils.dip2px(50),ContextUtils.dip2px(50)).centerCrop().into(iv);
			}
			return v;
		}
	}
	
	public void showDirectoryDialog(View v){
			// The dialog and its list are built once and reused; the list's clicks go to this
			// activity's onItemClick.
			if (directoryDialog == null){
				directoryDialog = new AlertDialog.Builder(this).create();
             
				directoryDialog.setCancelable(true);
				directoryDialog.setCanceledOnTouchOutside(true);
				Display display = getWindowManager().getDefaultDisplay();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogView = inflater.inflate(ResourcesUtils.layout("dialog_image_directory"), null);
				dialogView.setMinimumWidth(display.getWidth());
				ListView listView = (ListView) dialogView.findViewById(ResourcesUtils.id("listView"));
				listView.setOnItemClickListener(this);
				listView.setAdapter(new DirectoryListAdapter());
             
			}
		
		
		Window window = directoryDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(ResourcesUtils.style("ProductMenuAnimStyle"));
		directoryDialog.show();
		// The content is set after show(), once the dialog has built its own layout, so dialogView
		// replaces that layout.
		window.setContentView(dialogView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = null;
		// Row 0 is "all pictures", which clears the filter with null; other rows map to
		// directoryList[position - 1].
		if (position!=0){
			key = service.getDirectoryList().get(position -1);
		}
		service.setFilter(key);
		adapter.notifyDataSetChanged();
		directoryDialog.dismiss();
	}
	
	/*
	 * 文件夹列表的适配器
	 * */
	class DirectoryListAdapter extends BaseAdapter {

		private ArrayList<String> directoryList;
		private Map<String, String> directoryMap;
		
		public DirectoryListAdapter(){
			// Keeps the service's list and map as they are when the dialog is first built.
			directoryList = service.getDirectoryList();
			directoryMap = service.getDirectoryMap();
		}
		
		@Override
		public int getCount(){
			return directoryList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				view = View.inflate(SelectImageActivity.this , ResourcesUtils.layout("item_list_directory"), null);
			}
			TextView textView = (TextView) view.findViewById(ResourcesUtils.id("tv_directory_name"));
            ImageView imageView = (ImageView) view.findViewById(ResourcesUtils.id("iv_1") );
            
            if (position==0){
            	// The first row counts the images with a null key and shows the first image as its
            	// thumbnail.
            	textView.setText("全部图片(" + service.getDirectoryPicturesCountByKey(null) +")");
            	picasso.load(service.getFirstImagePath()).resize(ContextUtils.dip2px(50), ContextUtils.dip2px(50)).into(imageView);
            }else{
            	String key =directoryList.get(position - 1);
                // Only the last path segment is shown, e.g. key "/sdcard/DCIM/Camera" with 12
                // images gives "Camera(12)".
                String directoryName = key.substring(key.lastIndexOf("/") + 1 , key.length()) + "(" + service.getDirectoryPicturesCountByKey(key) +")";
                String imagePath = directoryMap.get(key);
                textView.setText( directoryName);
                picasso.load(imagePath).resize(ContextUtils.dip2px(50), ContextUtils.dip2px(50)).into(imageView);
            }
            return view;
		}
	}

	/*
	 * Gridview的点击事件
	 * */
	private class SelectPicGridViewOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// In crop mode grid clicks do nothing; images are still chosen with the checkboxes.
			if(mCutType == -1){
				if(position == 0){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					imageFilePath = FileUtils.getDir("picture") + System.currentTimeMillis();
					Uri fileUri = Uri.fromFile(new File(imageFilePath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					startActivityForResult(intent,3);
					return;
				}else{
					Intent i = new Intent(SelectImageActivity.this,ShowSelectedPicActivity.class);
					// 需要-1 。因为第一张图片的位置是给入了摄像头图片。所以传过去的数组下标需要-1
					i.putExtra("index", position - 1);
					startActivityForResult(i,4);
				}
				
			}
		}
		
	}
	
	/**
	 * 滚动时显示日期标题
	 * */
	class DateListPauseOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
			try{
				// Uses the first visible cell's image index; any failure, such as an empty list,
				// leaves the label as it was.
				Long date = service.getImageInfoAt((firstVisibleItem == 0) ? 1 : firstVisibleItem - 1).getDate();
				
				Long now_Date = Calendar.getInstance().getTimeInMillis();
				String str = new SimpleDateFormat("yyyy-MM").format(new java.sql.Date(date));
				// A gap of up to 86400000 ms (24 hours) is "today" and up to 604800000 ms (7 days)
				// is "this week". For example, an image taken 3 days ago (259200000 ms) gets "本周".
				// Older images fall to the next threshold or to their year-month.
				if (now_Date - date <= 86400000) {
					tv_date.setText("今天");
				}else 
				if (now_Date - date <= 604800000){
					tv_date.setText("本周");
				}
				else if (now_Date - date <= 964130816){
					tv_date.setText("本月");
				}
				else{
					String str_date = new SimpleDateFormat("yyyy-MM").format(new java.sql.Date(date));
					tv_date.setText(str_date);
				}
			}catch(Exception e){
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView v, int scrollState) {
			// The date label appears on any scroll state change and hides again once scrolling
			// stops.
			if (rl_date.getVisibility() == View.INVISIBLE){
				rl_date.setVisibility(View.VISIBLE);
			}
			if (scrollState == SCROLL_STATE_IDLE) {
				rl_date.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
