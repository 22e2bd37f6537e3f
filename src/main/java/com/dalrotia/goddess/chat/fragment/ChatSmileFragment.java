/*
 * One page of a smiley picker. Each fragment takes its page index from the "position" argument and
 * shows up to 28 icons from SmileData through the inner adapter. Tapping an icon sends its
 * drawable resource and name to the host activity through SmileInterface. onAttach must set that
 * interface, and onCreateView must inflate the view, before onActivityCreated wires up the grid.
 */
package com.dalrotia.goddess.chat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.entity.SmileData;
import com.dalrotia.goddess.chat.inteface.SmileInterface;

public class ChatSmileFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Cell n of page p shows smileName[p*28 + n], whose resource id is looked up in smileMap.
     */
    public class SmileAdapter extends BaseAdapter {

        // each page shows up to 28 smileys
        @Override
        public int getCount() {
            // Full pages return 28, and the last page returns the remainder. For example, with 60
            // smileys page 0 gives 28 and page 2 gives 60 - 56 = 4. With exactly 56 smileys, page
            // 1 is not greater than 56, so it returns 56 - 28 = 28.
            int i = (postionid + 1) * 28;
            if (SmileData.getInstance().smileMap.size() > i) {
                return 28;
            }
            return SmileData.getInstance().smileMap.size()
                    - (postionid * 28);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled ImageView when the grid supplies one.
            ImageView conView = (ImageView) convertView;
            if (convertView == null) {
                conView = new ImageView(parent.getContext());
            }

            conView.setImageResource(SmileData.getInstance().smileMap
                    .get(SmileData.getInstance().smileName[postionid * 28
                            + position]));
            return conView;
        }

    }

    private GridView gridView;

    private int postionid;

    private View view;

    private SmileInterface smileInterface;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initUi();
        super.onActivityCreated(savedInstanceState);
    }

    private void initUi() {
        // The fragment must be created with arguments containing "position"; without an arguments
        // bundle this throws.
        postionid = this.getArguments().getInt("position");
        gridView = (GridView) view.findViewById(R.id.chat_bottom_gridview);
        gridView.setAdapter(new SmileAdapter());
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        smileInterface = (SmileInterface) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_smile_fragment, null, false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Uses the same page*28 + position index as the adapter, so the tapped cell maps to the
        // icon it shows.
        smileInterface.SimleDrableEditext(
                SmileData.getInstance().smileMap
                        .get(SmileData.getInstance().smileName[postionid
                                * 28
                                + position]),
                SmileData.getInstance().smileName[postionid * 28
                        + position]);

    }

}
