/*
 * Shows one page of a three-page guide chosen by an index. newInstance stores the index both in a
 * field and in the arguments bundle, and onCreateView reads it back from the arguments, so it
 * survives the fragment being recreated. Pages 0 to 2 each get their own image, and page 2 also
 * makes the open button visible; that button starts WelcomeActivity and finishes the host
 * activity. Any other index keeps the layout's defaults.
 */
package com.dalrotia.goddess.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrotia.goddess.main.R;
import com.dalrotia.goddess.main.WelcomeActivity;

public class GuideFragment extends Fragment {

	/**
	 * Used as the fallback when the arguments lack the key, starting at 0.
	 */
	public int postion = 0;

	public static GuideFragment newInstance(int postion) {
		GuideFragment fragment = new GuideFragment();
		fragment.postion = postion;
		Bundle args = new Bundle();
		args.putInt("postion", postion);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getArguments() != null) {
			postion = getArguments().getInt("postion", postion);
		}

		View view = inflater.inflate(R.layout.guide_fragment, container, false);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.guide_imageview);
		Button button = (Button) view.findViewById(R.id.guide_btnOpen);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WelcomeActivity.class);
				startActivity(intent);

				getActivity().finish();
			}
		});

		switch (postion) {
		case 0:
			imageView.setImageResource(R.drawable.guide_01);
			break;
		case 1:
			imageView.setImageResource(R.drawable.guide_02);
			break;
		case 2:
			// The button is made visible only on page 2; other pages leave it as the layout
			// defines it.
			button.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.guide_03);
			break;
		}

		return view;
	}
}
