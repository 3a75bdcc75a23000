/*
 * Sorts CollectShopObj items by their letter field. Items with an empty letter come first. Then
 * come items whose first char falls in the 'A' to 'z' range, then all other items. Within each
 * group, items are ordered by the char code of the first char.
 */
package com.zalneren.kctm.util;

import android.text.TextUtils;

import com.zalneren.kctm.obj.CollectShopObj;

import java.util.Comparator;

public class PinyinCollectComparator implements Comparator<CollectShopObj>{

	@Override
	public int compare(CollectShopObj lhs, CollectShopObj rhs) {
		// Empty letters are settled here: two empty letters tie, and an empty one goes before any
		// non-empty one. So the checks below always see text.
		if(TextUtils.isEmpty(lhs.getLetter())){return TextUtils.isEmpty(rhs.getLetter()) ? 0 : -1;}
		if(TextUtils.isEmpty(rhs.getLetter())){return 1;}
		
		if(!isNormalType(lhs)){//如果不是正常的字符
			if(isNormalType(rhs)){//rhs是正常的
				return 1;
			}//其他不正常的比较
		}else{//正常的
			if(!isNormalType(rhs)){
				return -1;
			}//正常的比较
		}
		
		// 根据拼音的首字母的ACsii码来排序  
		if (lhs.getLetter().charAt(0)  > rhs.getLetter().charAt(0) ) {  
			return 1;
		}else if(lhs.getLetter().charAt(0) < rhs.getLetter().charAt(0)){
			return -1;
		} else {
			return 0;
		}
	}
	
	/**判断是否是正常的字符*/
	public boolean isNormalType(CollectShopObj lhs){
		if(TextUtils.isEmpty(lhs.getLetter())){return true;}
		
		int intValue = (int) lhs.getLetter().charAt(0);
		// This is a code range test from 65 to 122. For example, "#" (35) fails it, so "B" versus
		// "#" returns -1 and "B" sorts first.
		if(intValue > (int)'z' || intValue < (int)'A'){
			return false;
		}
		return true;
	}

}
