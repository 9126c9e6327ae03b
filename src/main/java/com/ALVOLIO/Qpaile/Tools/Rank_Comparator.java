/*
 * Sorts TopContact items by integer coin descending. Comparing top2 to top1 reverses the natural
 * order, so 500 comes before 120.
 */
package com.ALVOLIO.Qpaile.Tools;

import com.ALVOLIO.Qpaile.Mode.TopContact;

import java.util.Comparator;

public class Rank_Comparator implements Comparator<Object>
{
	
	@Override
	public int compare(Object arg1, Object arg2)
	{
		int flag = 0;
		TopContact top1 = (TopContact)arg1;
		TopContact top2 = (TopContact)arg2;
		flag = Integer.valueOf(top2.getCoin()).compareTo(Integer.valueOf(top1.getCoin()));
		
		return flag;
	}
}
