/*
 * Holds two platform values and lists the bit positions set in SetupMode, lowest first.
 */
package com.sydevia.widget;

import java.util.ArrayList;

public class FishEyePlatformBean {

	public int SetupMode; 
	public int LedAbility; 
	
	public ArrayList<Integer> getParseMask() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		int _mode = SetupMode;
		int _index = 0;
		// 5 (binary 101) gives [0, 2].
		do {
			if((_mode&0x01) == 0x01){
				list.add(_index);
			}
			_index++;
			_mode = _mode>>1;
		}while (_mode > 0);
		return list;
	};
}
