/*
 * Brings a fragment into view in R.id.content_frame while hiding the current one. If a fragment
 * registered under the tag is already added, it is shown with no back-stack entry; otherwise
 * addedFragment is added under the tag, or shown if already added, and the step goes on the back
 * stack under the tag.
 */
package com.midavia.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.midavia.R;

public class FragmentHelper {
	interface FragmentOperator {
		public void addFragment();
	}

	public static void addFragment(FragmentManager fragmentManager,
			Fragment thisFragment, Fragment addedFragment, String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// A fragment found by tag but not added leads to no commit at all, so the call then
		// changes nothing.
		if (fragment != null) {
			// 判断Fragment是否添加
			if (fragment.isAdded()) {
				if (fragment.isHidden()) {
					// 隐藏当前的Fragment，显示要跳转到的Fragment
					ft.hide(thisFragment).show(fragment).commit();
				} else {
					// 隐藏当前的Fragment，显示要跳转到的Fragment
					ft.hide(thisFragment).show(fragment).commit();
				}
			}
		}
		if (fragment == null) {
			if (!addedFragment.isAdded()) {
				// 隐藏当前的Fragment，显示要跳转到的Fragment
				ft.hide(thisFragment)
						.add(R.id.content_frame, addedFragment, tag)
						.addToBackStack(tag).commit();
			} else {
				// 隐藏当前的Fragment，显示要跳转到的Fragment
				ft.hide(thisFragment).show(addedFragment).addToBackStack(tag).commit();
			}
		}
	}
}
