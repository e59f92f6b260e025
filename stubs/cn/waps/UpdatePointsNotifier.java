/*
 * Stand-in for the points interface of the cn.waps ad and points service's SDK, which can't be
 * had here: only the members that the app calls.
 */
package cn.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
