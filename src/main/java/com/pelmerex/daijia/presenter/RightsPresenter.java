/*
 * Holds the IRightsView passed to its constructor and defines no other behaviour.
 */
package com.pelmerex.daijia.presenter;

import com.pelmerex.daijia.view.IRightsView;

/**
 *权益 逻辑层
 */
public class RightsPresenter {
	
	IRightsView mRightsView;
	
	public RightsPresenter(IRightsView iRightsView) {
		this.mRightsView=iRightsView;
	
	}
	

}
