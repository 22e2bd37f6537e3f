/*
 * Shows every photo of one model in a grid and lets the user open any of them in a full-screen
 * browser. onCreate wires the back button and grid, reads the model id and title from the intent,
 * then initData sends a first request for 10 photos through TaskRequest.InitPhotoTask on the
 * shared pool and Handler. Results come back through the TaskMainDataListener callbacks:
 * CallBackData installs the list and adapter or shows the empty page, More asks for the next page
 * keyed by the last loaded photo, and CallBackPhotoMore appends it. Most other callbacks are left
 * empty here.
 */
package com.dalrotia.goddess.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.ArraryPhoto;
import com.dalrotia.goddess.library.entity.CheckPhoto;
import com.dalrotia.goddess.library.entity.Comment;
import com.dalrotia.goddess.library.entity.Photo;
import com.dalrotia.goddess.library.entity.PhotoError;
import com.dalrotia.goddess.library.entity.PhotoStauses;
import com.dalrotia.goddess.library.entity.ResponseError;
import com.dalrotia.goddess.library.trans.ThreadPool;
import com.dalrotia.goddess.photo.Listener.TaskMainDataListener;
import com.dalrotia.goddess.photo.adapter.PhotoGridAdapter;
import com.dalrotia.goddess.photo.task.TaskPhtoAsy;
import com.dalrotia.goddess.photo.util.TaskRequest;

import java.util.ArrayList;

/**
 * 用于显示模特的所有写真 继承自BaseAcitvity 一个图片显示一个GridView包括网格适配器
 */
public class OthersPhotoactivity extends BaseAcitvity implements TaskMainDataListener
{
	private LinearLayout libary_btnBack;// 返回按钮
	private GridView gridView;// 主显示GridView
	TaskPhtoAsy taskPhtoAsyINit;// 加载模特集图的Asy数据请求类
	TaskPhtoAsy taskPhtoAsyMore;// 加载更多数据的Asy请求类
	private PhotoGridAdapter photoGridAdapter;// GridView适配器
	private int userid;// 模特ID号
	private String title;// title信息
	private ArrayList<Photo> photos;// 图片集信息
	/**
	 * Both the first-load task and the load-more task are submitted to this one pool.
	 */
	private ThreadPool pool = new ThreadPool(1, 1, 1, 5);// 线程池处理特殊多线程问题
	private Handler mhHandler = new Handler();// 请求任务使用的Handler
	private LinearLayout empty;// 模特集不存在的时候显示的页面

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_user_album_overview);
		libary_btnBack = (LinearLayout) findViewById(R.id.libary_btnBack);
		libary_btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OthersPhotoactivity.this.finish();
			}
		});
		gridView = (GridView) findViewById(R.id.photo_gridView1);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// The keys "arrary_photo" and "postion" must match
				// PhotoBrowerActivity.BROWER_INTENT_PUT and BROWER_INTENT_POSTION, or the browser
				// gets no list and starts at position 0.
				Intent intent = new Intent(OthersPhotoactivity.this,
						PhotoBrowerActivity.class);
				// The current photos are copied into a new list inside the holder, and the holder
				// is read back with getSerializableExtra; the tapped grid index becomes the
				// browser's start page.
				ArraryPhoto arraryPhoto = new ArraryPhoto();
				arraryPhoto.arrayList = new ArrayList<Photo>();
				arraryPhoto.arrayList.addAll(photos);
				intent.putExtra("arrary_photo", arraryPhoto);
				intent.putExtra("postion", arg2);
				startActivity(intent);
			}
		});
		// Falls back to 0 when the launching intent carries no "userId".
		userid = this.getIntent().getIntExtra("userId", 0);
		title = this.getIntent().getStringExtra("title");
		empty = (LinearLayout) findViewById(R.id.photo_over_gride_empty);
		initView();
		initData();
	}

	/**
	 * 请求初始化图片集
	 */
	private void initData()
	{

		// If an earlier first-load task still reports itself active, its flag is cleared before
		// the field is pointed at the new task.
		if (taskPhtoAsyINit != null && taskPhtoAsyINit.isStatuas())
		{
			taskPhtoAsyINit.setStatuas(false);
		}
		TaskRequest.RequestPhoto requestPhoto = new TaskRequest.RequestPhoto();
		requestPhoto.context = this;
		requestPhoto.onAsyncTaskEventListener = this;
		requestPhoto.categoryID = "1";
		requestPhoto.requsetBeanInterface = new TaskRequest.PhotoCategoryRequset();
		if (UILApplication.getTicket() != null)
		{
			requestPhoto.UserID = UILApplication.getTicket().UserId + "";
		}
		// The first load always starts at offset 0 with a page size of 10.
		requestPhoto.startSize = 0;
		requestPhoto.goddessId = String.valueOf(userid);
		requestPhoto.UserID = String.valueOf(userid);
		requestPhoto.pageSize = 10;
		requestPhoto.MyPhoto = true;
		requestPhoto.PhotoId = Integer.MAX_VALUE;
		taskPhtoAsyINit = new TaskPhtoAsy(requestPhoto);// 初始化Task
		TaskRequest.InitPhotoTask(requestPhoto, taskPhtoAsyINit, mhHandler, pool);// 使用线程池请求
	}

	/**
	 * 重写监听器方法请求更多数据
	 */
	@Override
	public void More()
	{
		// Same guard as initData: an earlier load-more task still marked active has its flag
		// cleared before it is replaced.
		if (taskPhtoAsyMore != null && taskPhtoAsyMore.isStatuas())// 避免多次请求
		{
			taskPhtoAsyMore.setStatuas(false);
		}
		// Requires photos to be non-null and non-empty, which holds only after CallBackData has
		// received at least one photo. A last photo with no id ends paging by clearing isGetMore
		// instead of sending a request.
		if (photos.get(photos.size() - 1).PhotoId == null
				|| photos.get(photos.size() - 1).PhotoId.equals(""))// 避免请求到最后一页继续请求
		{

			isGetMore = false;
		} else
		{
			// 重写参数
			TaskRequest.RequestPhoto requestPhoto = new TaskRequest.RequestPhoto();
			requestPhoto.context = this;
			requestPhoto.onAsyncTaskEventListener = this;
			requestPhoto.categoryID = "1";
			requestPhoto.requsetBeanInterface = new TaskRequest.PhotoCategoryRequset();
			if (UILApplication.getTicket() != null)
			{
				requestPhoto.UserID = UILApplication.getTicket().UserId + "";
			}
			requestPhoto.startSize = 0;
			requestPhoto.goddessId = String.valueOf(userid);
			requestPhoto.more = true;
			// Paging is keyed by the id of the last loaded photo rather than by offset, so
			// startSize stays 0. For example, if the last photo's id is "57", the next request
			// carries lowerId "57".
			requestPhoto.lowerId = String.valueOf(photos.get(photos.size() - 1).PhotoId);
			requestPhoto.pageSize = 10;
			requestPhoto.MyPhoto = true;
			requestPhoto.PhotoId = Integer.MAX_VALUE;
			taskPhtoAsyMore = new TaskPhtoAsy(requestPhoto);
			TaskRequest.InitPhotoTask(requestPhoto, taskPhtoAsyMore, mhHandler, pool);// 用线程池请求
		}
	}

	protected void initView()
	{
		TextView labTitle = (TextView) findViewById(R.id.libary_labTitle);
		labTitle.setText(title);
	}

	@Override
	public void CallBackData(ArrayList<Photo> Photos, int isNew)
	{
		if (Photos != null && Photos.size() > 0)
		{
			// The list is replaced by reference and a new adapter is built on it;
			// CallBackPhotoMore later appends to this same field and notifies this adapter.
			photos = Photos;
			photoGridAdapter = new PhotoGridAdapter(this, photos, imageLoader, options);
			gridView.setAdapter(photoGridAdapter);
		}
		else 
		{
			// Both a null and an empty first result show the "no collection" page.
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void CallBackError(PhotoError phoError, String ActivityTab, int err, boolean init)
	{

	}

	@Override
	public void CallBackCheckPhoto(ArrayList<CheckPhoto> checkPhotos)
	{

	}

	@Override
	public void CallBackPhotoMore(ArrayList<Photo> Photos, int isNew)
	{
		// isGetMore is cleared before the result is checked, so it is reset even when the page
		// came back empty.
		isGetMore = false;
		if (Photos != null && Photos.size() > 0)
		{
			photos.addAll(Photos);
			photoGridAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void CallBackPhotoUpdate(ArrayList<Photo> messages)
	{

	}

	@Override
	public void CallBakckFavorite()
	{

	}

	@Override
	public void CallBuyFinsh(int size)
	{

	}

	@Override
	public void CallPhotoErro()
	{
		// The empty page appears only if nothing has loaded yet; a failure after photos are shown
		// leaves the grid as it is.
		if(photos == null || photos.size() == 0)
		empty.setVisibility(View.VISIBLE);
	}

	@Override
	public void CallBuyErro(String message)
	{

	}

	@Override
	public void CallReplyDate(ArrayList<Comment> comments)
	{

	}

	@Override
	public void CallReplyFinsh(String message)
	{

	}

	@Override
	public void CallReplyErro(String message)
	{

	}

	@Override
	public void CallMoreReplyData(ArrayList<Comment> comments)
	{

	}

	@Override
	public void CallPhotoErroList(String message)
	{

	}

	@Override
	public void CallPhotoErro(ResponseError obj)
	{

	}

	@Override
	public void CallPhotoStatuses(PhotoStauses.PhotoStausesList photoStausesList)
	{

	}

}
