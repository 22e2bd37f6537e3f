/*
 * Shows a two-level province-then-city picker and returns the chosen city to the calling activity.
 * A background task reads a raw JSON resource, which Area.parseAreaSet turns into a map keyed
 * "province" and "city". On the UI thread the province list is bound first. Tapping a province
 * lists the cities whose code shares its first two characters. Tapping a city sends back the city
 * and the province name and finishes. The fields type, provinceName and lastPosition hold the
 * current level, so item clicks, back handling and row drawing all branch on them.
 */
package com.dalrotia.goddess.library;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotia.goddess.library.entity.Area;
import com.dalrotia.goddess.library.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAreaActivity extends FragmentActivity implements View.OnClickListener {
	private final static int TYPE_PROVINCE = 1, TYPE_CITY = 2;
	
	private LinearLayout btnBack;
	private ListView listView;
	private ProgressBar progHeader;
	
	private AreaAdapter adapter = null;
	private Map<String, List<Area>> areaSet;
	/**
	 * Current level; item clicks, goback and AreaAdapter.getView all read it, so it must change
	 * together with the adapter's list.
	 */
	private int type = TYPE_PROVINCE;
	private String provinceName;
	/**
	 * First visible province row, saved before switching to cities so goback can scroll back to
	 * it.
	 */
	private int lastPosition = 0;
	/**
	 * Orders cities by Code as plain strings, e.g. "110100" before "110200".
	 */
	private Comparator<Area> comparator = new Comparator<Area>() {
		@Override
		public int compare(Area lhs, Area rhs) {
			return lhs.Code.compareTo(rhs.Code);
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_area);
        initView();
        loadData();
    }
    
    private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		progHeader = (ProgressBar) findViewById(R.id.progHeader);
		
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Area item = adapter.getItem(position);
				if (type == TYPE_PROVINCE) {
					type = TYPE_CITY;
					provinceName = item.Name;
					lastPosition = listView.getFirstVisiblePosition();
					// The first two characters of the province code are the filter prefix, e.g.
					// province "440000" gives "44", which keeps every city whose code starts with
					// "44".
					adapter.reload(getCitys(areaSet.get("city"), item.Code.substring(0, 2)));
					adapter.notifyDataSetChanged();
					// The city list starts at its top rather than at the province scroll offset.
					listView.setSelection(0);
				} else {
					Intent intent = new Intent();
					// putExtra only accepts an object that is Serializable or Parcelable, so Area
					// must be one of these.
					intent.putExtra("City", item);
					intent.putExtra("Province", provinceName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
    
    private void loadData() {
		progHeader.setVisibility(View.VISIBLE);
		AsyncTaskLoadArea taskLoadArea = new AsyncTaskLoadArea();
		taskLoadArea.execute();
	}
    
    // 更新列表区域
 	private void bindList() {
 		// Starts the adapter with an empty list, so the view still gets an adapter when loading
 		// produced no data.
 		List<Area> list = new ArrayList<Area>();
 		if (adapter == null)
 			adapter = new AreaAdapter(list);
 		// Provinces are shown only at the province level and only when the map holds data;
 		// otherwise the adapter keeps its current list.
 		if (areaSet != null && areaSet.size() > 0 && type == TYPE_PROVINCE) {
 			list = areaSet.get("province");
 			adapter.reload(list);
 		}
 		// The first call attaches the adapter and later calls only refresh it.
 		if (listView.getAdapter() == null) {
 			listView.setAdapter(adapter);
 		} else {
 			adapter.notifyDataSetChanged();
 		}
 	}
 	
 	/**
 	 * Scans every city once per tap and returns a new sorted list, leaving the source list in the
 	 * map unchanged.
 	 */
 	private List<Area> getCitys(List<Area> areaList, String code) {
 		List<Area> list = new ArrayList<Area>();
    	for (Area area : areaList) {
			if (area.Code.startsWith(code))
				list.add(area);
		}
    	Collections.sort(list, comparator);
    	return list;
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			goback();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is routed through goback, so at the city level it steps up one level instead of
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void goback(){
		// At the province level back closes; at the city level it restores the province list, its
		// scroll position and clears the chosen province.
		if (type == TYPE_PROVINCE) {
			finish();
		} else {
			type = TYPE_PROVINCE;
			adapter.reload(areaSet.get("province"));
			adapter.notifyDataSetChanged();
			listView.setSelection(lastPosition);
			provinceName = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class AsyncTaskLoadArea extends AsyncTask<Void, Void, Map<String, List<Area>>> {
		
		@Override
		protected Map<String, List<Area>> doInBackground(Void... params) {
			InputStream inStream = null;
			StringBuilder json = new StringBuilder();
			Utility.println("taskLoadArea.doInBackground");
			try {
				inStream = getResources().openRawResource(R.raw.city);
				String line;
				BufferedReader buffer = new BufferedReader(new InputStreamReader(inStream));
				while((line = buffer.readLine()) != null){
					json.append(line);
					json.append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Map<String, List<Area>> areaSet = new HashMap<String, List<Area>>() ;
			// If nothing was read, an empty map is returned, and bindList then leaves the list
			// empty.
			if (json.length() > 0)
				areaSet = Area.parseAreaSet(json.toString());
			return areaSet;
		}
		
		@Override
		protected void onPostExecute(Map<String, List<Area>> result) {
			progHeader.setVisibility(View.GONE);
			areaSet = result;
			bindList();
		}
	}
	
	protected class AreaAdapter extends BaseAdapter {
		private List<Area> list;
		private LayoutInflater inflater;

		public AreaAdapter(List<Area> data) {
			inflater = getLayoutInflater();
			list = data;
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Area getItem(int position) {
			// Positions past the end give null.
			return (position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void reload(List<Area> data) {
			// Only swaps the reference; the adapter shares the list it is given.
			list = data;
		}
		
		public void addItem(Area area) {
			list.add(area);
		}

		public void removeItem(int index) {
			list.remove(index);
		}

		public List<Area> getAllItem() {
			return list;
		}
		
		public void clear() {
			list.clear();
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final Area item = list.get(position);
			ViewHolder viewHolder;
			// Row views are recycled; the ViewHolder stored in the tag avoids repeated lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.lib_item_area, null);
				viewHolder = new ViewHolder();
				viewHolder.labName = (TextView) view.findViewById(R.id.lib_labName);
				viewHolder.imgArrow = (ImageView) view.findViewById(R.id.lib_imgArrow);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.labName.setText(item.Name);
			// The arrow marks that a province row leads on to its cities; city rows hide it.
			if (type == TYPE_PROVINCE) {
				viewHolder.imgArrow.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgArrow.setVisibility(View.GONE);
			}
			return view;
		}

		private class ViewHolder {
			TextView labName;
			ImageView imgArrow;
		}
	}
}
