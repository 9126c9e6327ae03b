/*
 * Orders FeedBackContact items by add_datetime. It compares the first seven characters as text,
 * then the numbers at fixed positions 8-10, 11-13, 14-16 and 17 to the end, moving on only while
 * earlier parts are equal.
 */
package com.ALVOLIO.Qpaile.Tools;

import com.ALVOLIO.Qpaile.Mode.FeedBackContact;

import java.util.Comparator;

public class Feedback_list_Comparator implements Comparator<Object>
{
	
	@Override
	public int compare(Object arg1, Object arg2)
	{
		int flag = 0;
		FeedBackContact tt1 = (FeedBackContact)arg1;
		FeedBackContact tt2 = (FeedBackContact)arg2;
		flag = tt1.getAdd_datetime().substring(0,7).compareTo(tt2.getAdd_datetime().substring(0,7));
		flag = flag == 0 ? Integer.valueOf(tt1.getAdd_datetime().substring(8,10)).compareTo(Integer.valueOf(tt2.getAdd_datetime().substring(8,10))) : flag;
		if (flag == 0)
		{
			flag = Integer.valueOf(tt1.getAdd_datetime().substring(11,13)).compareTo(Integer.valueOf(tt2.getAdd_datetime().substring(11,13)));
			if (flag ==0)
			{
				flag = Integer.valueOf(tt1.getAdd_datetime().substring(14,16)).compareTo(Integer.valueOf(tt2.getAdd_datetime().substring(14,16)));
				// The last field runs from position 17 to the end. If every part is equal the
				// result stays 0; a string too short or non-numeric at these positions throws.
				flag =flag ==0?Integer.valueOf(tt1.getAdd_datetime().substring(17)).compareTo(Integer.valueOf(tt2.getAdd_datetime().substring(17))):flag;
			}
		}
		
		return flag;
	}
}
