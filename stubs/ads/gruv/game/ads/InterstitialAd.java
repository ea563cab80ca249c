package gruv.game.ads;

import android.util.Log;

/**
 * STAND-IN for the AdMob interstitial, which is not rebuilt here: it loads nothing from a network.
 * Showing it logs the interstitial id and counts the showing.
 */
public class InterstitialAd
{
	private static int shown = 0;
	
	private final String interstitialId;
	
	public InterstitialAd(String publisherId, String interstitialId)
	{
		this.interstitialId = interstitialId;
	}
	
	public void show()
	{
		shown++;
		Log.i("InterstitialAd", "interstitial " + interstitialId + " shown");
	}
	
	/**
	 * Interstitials shown so far in this process.
	 */
	public static int getShownCount()
	{
		return shown;
	}
}
