/*
 * Callback that receives a pressed button's index and a flags value.
 */
package com.application.leddisplay;

interface BtnSelected {
	void BtnSelected(int btnindex, int flags);
}
