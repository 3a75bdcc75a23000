/*
 * Orders FriendObj chat contacts by the first char of their letter field. Blank letters lead, then
 * letters whose first char code lies between 'A' and 'z', then everything else. Ties within a
 * group are broken only by the first char code, so "Ann" and "Al" compare as equal.
 */
package com.zalneren.kctm.util;

import android.text.TextUtils;

import com.zalneren.kctm.obj.FriendObj;

import java.util.Comparator;

/**
 * 
 * 使用 聊天好友的排序比较
 *
 */
public class PinyinComparator implements Comparator<FriendObj> {

	@Override
	public int compare(FriendObj lhs, FriendObj rhs) {
		// This returns before isNormalType or charAt runs. As a result, the empty-letter case of
		// isNormalType is never reached from compare.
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
	public boolean isNormalType(FriendObj lhs){
		if(TextUtils.isEmpty(lhs.getLetter())){return true;}
		
		int intValue = (int) lhs.getLetter().charAt(0);
		// Two chars that both fail this test still compare by code below. For example, "#" (35)
		// versus "1" (49) gives -1.
		if(intValue > (int)'z' || intValue < (int)'A'){
			return false;
		}
		return true;
	}
}
