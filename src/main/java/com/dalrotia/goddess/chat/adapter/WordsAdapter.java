/*
 * Lists words entries as numbered rows, each with an optional clear icon. The list and the click
 * listener come in through the constructor. getView inflates a row only when none is recycled,
 * caches its two views in a ViewHold stored as the row's tag, and rebinds the text and icon on
 * every call. The shared flag decides whether the icon is shown, and each icon's tag carries its
 * row position for the external listener.
 */
package com.dalrotia.goddess.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.goddess.chat.R;
import com.dalrotia.goddess.chat.entity.wordsEnty;

import java.util.ArrayList;

public class WordsAdapter extends BaseAdapter implements View.OnClickListener {

    public ArrayList<wordsEnty>    list;
    public Activity                activity;
    /**
     * Read on every getView call, so a change made through setflag appears only on rows bound
     * afterwards.
     */
    public boolean                 flag         = false;

    public View.OnClickListener    onClickListener;

    public void setflag(boolean flag2) {
        this.flag = flag2;
    }

    public WordsAdapter(ArrayList<wordsEnty> glist, Activity glactivity, View.OnClickListener Listener) {
        list = glist;
        activity = glactivity;
        this.onClickListener = Listener;
    }

    public class ViewHold {

        public ImageView imageView;

        public TextView  textView;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing instead of failing.
        if (null != list) {
            return list.size();
        } else {
            return 0;
        }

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
        final ViewHold viewHolder;
        View view = convertView;
        if (null == view) {
            viewHolder = new ViewHold();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.words_adapter, null, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.words_adapter_image_clear);
            viewHolder.textView = (TextView) view.findViewById(R.id.words_adapter_text_content);
            // The listener is attached only when a row is inflated; recycled rows keep the one
            // they already have.
            viewHolder.imageView.setOnClickListener(onClickListener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) view.getTag();
        }
        if (flag) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // This tag is set again on every bind because a recycled icon still holds the previous
        // row's position; a listener can read it to tell which entry was tapped.
        viewHolder.imageView.setTag(position);
        // Numbering is one-based: position 0 with Content "hi" shows "1.hi".
        viewHolder.textView.setText((position + 1) + "." + list.get(position).Content);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

}
