package com.midavia.interfaces;

import com.midavia.fragment.BaseFragment;

/**
 * Lets a fragment be registered with its host as the currently selected one.
 */
public interface IBackHandler {

	/**
	 * @Title: setSelectedFragment
	 * @Description: 设置当前选中的Fragment
	 * @param baseFragment
	 */
	void setSelectedFragment(BaseFragment baseFragment);

}
