/*
 * Empty support-library Fragment with only a no-argument constructor, which Android uses to
 * recreate it.
 */
package com.pelmerex.daijia.app.fragments;

import android.support.v4.app.Fragment;

/**
 * @Description Fragment的样例
 */
public class FragmentBean extends Fragment {
	
	public FragmentBean() {
		
	}
	
}
