/*
 * Shows one category of gifts in a grid above the user's money, and turns a tap on a gift into
 * either a login prompt or a GiftGivingDialog. The "Category" argument picks the list out of the
 * static GiftActivity.gifts map in onCreate. onCreateView builds the grid and its click handling,
 * and onActivityCreated then binds the adapter, so gridView1 exists before bindList touches it.
 * The adapter reads the fragment's parent activity and its string resources, so it only works
 * while the fragment is attached to a GiftActivity.
 */
package com.dalrotia.goddess.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrotia.goddess.library.GiftActivity;
import com.dalrotia.goddess.library.LoginHelper;
import com.dalrotia.goddess.library.R;
import com.dalrotia.goddess.library.UILApplication;
import com.dalrotia.goddess.library.entity.Gift;
import com.dalrotia.goddess.library.util.Utility;

import java.util.List;

public class GiftFragment extends Fragment {

	private String category = null;
	private GiftActivity parent = null;
	private GridView gridView1;
	private List<Gift> giftList = null;
	private GiftAdapter adapter = null;
	private TextView labMoney;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Without arguments the category stays null, and giftList becomes whatever
		// GiftActivity.gifts returns for a null key; a null list leaves the grid without an
		// adapter.
		if(getArguments() != null){
			category = getArguments().getString("Category");
		}
		// The host must be a GiftActivity or this cast throws ClassCastException; GiftAdapter
		// reads parent when it is built, so parent has to be set here first.
		parent = (GiftActivity)getActivity();
		giftList = GiftActivity.gifts.get(category);		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lib_gift_list, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		labMoney = (TextView)view.findViewById(R.id.labMoney);
		// Without a login ticket the label keeps the text from the layout.
		if(UILApplication.getTicket() != null){
			labMoney.setText(UILApplication.getTicket().Money.toString());
		}
		
		gridView1 = (GridView)view.findViewById(R.id.gridView1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No ticket means the user is not logged in, so the tap starts the login flow
				// instead of opening the gift dialog.
				if(UILApplication.getTicket() == null){
					LoginHelper loginHelper = new LoginHelper(GiftFragment.this.getActivity());
					loginHelper.readyLogin();
				}else{
					Gift gift = adapter.getItem(position);					
					// A room id of -1 makes GiftGivingDialog leave out the "room" argument, so
					// gifts sent from this grid carry no room.
					GiftGivingDialog dialog = new GiftGivingDialog(view.getContext(), gift,-1, R.style.MyDialog);
					dialog.show();					
					// The width is set after show() to the screen width minus
					// Utility.dip2px(parent, 40); for example, on a 1080px screen where that call
					// returns 120, the dialog is 960px wide and as tall as its content.
					dialog.getWindow().setLayout(GiftFragment.this.parent.getWindowManager().getDefaultDisplay().getWidth() - Utility.dip2px(GiftFragment.this.parent, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		});
	}
	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {		
        super.onActivityCreated(savedInstanceState);
        Log.d("APP", "onActivityCreated "+this +",category="+category);
        // Runs after onCreateView, so gridView1 is already assigned.
        bindList();     
	}
	
	private void bindList()
	{
		if(giftList == null) return ;
		// When the view is recreated, the existing adapter is attached to the new GridView rather
		// than built again.
		if(this.adapter != null){
			this.gridView1.setAdapter(this.adapter);
		}else{			
			this.adapter = new GiftAdapter(giftList);
			this.gridView1.setAdapter(adapter);
		}
	}
	
	@Override
    public void onStart() {		
        super.onStart();        
	}	
	
	@Override
	public void onResume() {
	    super.onResume();	    
	}
	
	
	/**
	 * Works on the same List object that GiftActivity.gifts holds for this category, so addItem,
	 * removeItem and clear change that shared list; none of them call notifyDataSetChanged.
	 */
	protected class GiftAdapter extends BaseAdapter {
		private List<Gift> list;
		private LayoutInflater inflater = parent.getLayoutInflater();
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options;
		
		public GiftAdapter(List<Gift> l){
			list = l;
			options = new DisplayImageOptions.Builder()
	        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .build();
		}
		
		@Override
		public int getCount() {
			// A null list counts as an empty grid.
			return list == null ? 0 : list.size();
		}

		@Override
		public Gift getItem(int position) {
			// A position at or past the end gives null instead of throwing.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void reload(List<Gift> l) {
			list = l;
		}
		
		public void addItem(Gift item){
			list.add(item);
		}
		
		public void removeItem(int position){
			list.remove(position);
		}
		
		public List<Gift> getAllItem(){
			return list;
		}
		
		public void clear(){
			list.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Gift gift = list.get(position);
			ViewHolder holder; 
			// Cells are recycled: a ViewHolder is built only when a new cell is inflated, and
			// reused cells get their holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lib_item_gift, null);
				
				holder = new ViewHolder();
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
				holder.labName = (TextView)convertView.findViewById(R.id.labName);
				holder.labMoney = (TextView)convertView.findViewById(R.id.labMoney);
				holder.labCharm = (TextView)convertView.findViewById(R.id.labCharm);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(gift.Icon != null){
				// The old drawable is cleared first so a recycled cell does not show the previous
				// gift's icon while the new one loads.
				holder.imgIcon.setImageDrawable(null);
				imageLoader.displayImage(gift.Icon, holder.imgIcon, UILApplication.iconOptions, UILApplication.imageLoadingListener);
			}else{
				holder.imgIcon.setImageDrawable(null);
			}
			
			holder.labName.setText(gift.Name);
			// A price of zero or less shows the "free" text; for example, Money 50 shows
			// gift_money formatted with 50.
			if(gift.Money <= 0){
				holder.labMoney.setText(R.string.gift_money_free);
 
			}else{
				holder.labMoney.setText(getString(R.string.gift_money,gift.Money));
			}
			holder.labCharm.setText(getString(R.string.gift_charm,gift.Charm));
			return convertView;
		}
		
		private class ViewHolder {
			ImageView imgIcon;
			TextView labName;
			TextView labMoney;
			TextView labCharm;
		}
	}

}
