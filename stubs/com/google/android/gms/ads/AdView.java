// Stand-in for the Google Mobile Ads SDK, which no registry here serves. It contacts no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The banner's place in the layout; loading a request shows a plain placeholder text. */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Ad banner (stand-in)");
	}

}
