/*
 * Binds a list of Room entries to grid cells, each holding a duration icon, a price line, a
 * message line and three buttons. One external listener, passed in with the list, handles all
 * three buttons; the open and enty buttons carry the row position as their tag so that listener
 * can tell rows apart. getView inflates a cell only when none is recycled and caches its views in
 * a viewHold tag. It then sets the icon from Duration, styles enty from Status, and fills both
 * text lines with Money.
 */
package com.dalrotia.goddess.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.library.entity.Room;

import java.util.ArrayList;

public class oepnRoomAdapter extends BaseAdapter {

    private View.OnClickListener onClickListener;
    private ArrayList<Room>      arrayList;

    public oepnRoomAdapter(View.OnClickListener listener, ArrayList<Room> eny){
        onClickListener = listener;
        arrayList = eny;
    }

    public class viewHold {

        public Button    clear;

        public Button    open;

        public Button    enty;

        public ImageView Time;

        public TextView  textPirceTile;

        public TextView  openlabMessage;
    }

    @Override
    public int getCount() {
        return arrayList.size();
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
        View view = convertView;
        final viewHold viHold;
        if (null == view) {
            viHold = new viewHold();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gride_view_user_room, null, false);
            viHold.clear = (Button) view.findViewById(R.id.open_btnCancel);
            viHold.open = (Button) view.findViewById(R.id.open_btnOpen);
            viHold.enty = (Button) view.findViewById(R.id.open_btnOpen_enty);

            viHold.Time = (ImageView) view.findViewById(R.id.open_imgMin);
            viHold.textPirceTile = (TextView) view.findViewById(R.id.open_labMoney);
            viHold.openlabMessage = (TextView) view.findViewById(R.id.open_labMessage);
            // Listeners are attached once per inflated cell; recycled cells reuse them.
            viHold.clear.setOnClickListener(onClickListener);
            viHold.open.setOnClickListener(onClickListener);
            viHold.enty.setOnClickListener(onClickListener);
            view.setTag(viHold);
        } else {
            viHold = (viewHold) view.getTag();
        }
        // Duration is parsed as a number and, since it is divided by 60 for minutes below, treated
        // as seconds; a non-numeric value throws NumberFormatException. Example: "900" is above
        // 600 and at most 1200, so the 20-minute icon is shown. Above 3600 no icon is set, and a
        // recycled cell keeps its previous one.
        int max = Integer.valueOf(arrayList.get(position).Duration);
        if (max <= 600) {
            viHold.Time.setImageResource(R.drawable.chat_icon_10min);
        } else if (max <= 1200) {
            viHold.Time.setImageResource(R.drawable.chat_icon_20min);
        } else if (max <= 1800) {
            viHold.Time.setImageResource(R.drawable.chat_icon_30min);
        } else if (max <= 3600) {
            viHold.Time.setImageResource(R.drawable.chat_icon_60min);
        }
        // Only "1" and "0" restyle the enty button and the price line; any other status leaves
        // whatever a recycled cell last showed.
        if (arrayList.get(position).Status.equals("1")) {
            viHold.enty.setBackgroundResource(R.drawable.btn_gray);
            viHold.enty.setText("已开启");
            viHold.textPirceTile.setText("此房包间费" + arrayList.get(position).Money + "神币");
        } else if (arrayList.get(position).Status.equals("0")) {
            viHold.enty.setText("立即开启");
            viHold.enty.setBackgroundResource(R.drawable.btn_red);
            String cancel = parent.getContext().getResources().getString(R.string.chat_open_room_card_price);
            String open = String.format(cancel, arrayList.get(position).Money);
            viHold.textPirceTile.setText(open);

        }
        String cancel = parent.getContext().getResources().getString(R.string.chat_open_room_card_price_maseage);
        // Minutes use integer division, so a Duration of 900 gives "15" and 90 gives "1".
        String open = String.format(cancel,
            String.valueOf((Integer.valueOf(arrayList.get(position).Duration)) / 60),
            arrayList.get(position).Money);
        // Clickability is reset on every bind because recycled buttons keep their earlier state.
        viHold.open.setClickable(false);
        viHold.enty.setClickable(true);
        viHold.openlabMessage.setText(open);
        viHold.open.setTag(position);
        viHold.enty.setTag(position);
        return view;
    }
}
