// Stand-in for the Google Mobile Ads SDK, which no registry here serves. It contacts no ad network.
package com.google.android.gms.ads;

/** An ad request; this stand-in carries nothing. */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}

	}

}
