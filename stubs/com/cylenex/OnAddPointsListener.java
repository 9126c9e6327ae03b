// Stand-in for the offer SDK's OnAddPointsListener: told whether points for an offer were credited.
package com.cylenex;

public interface OnAddPointsListener {

	public void addPointsSucceeded(String userId, String appName, int points);

	public void addPointsFailed(String info);
}
