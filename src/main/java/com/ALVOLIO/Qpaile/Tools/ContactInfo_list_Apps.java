/*
 * Orders HashMap rows by integer "type" ascending, then by integer "number" descending. Both
 * values are parsed from toString, so a missing key or a non-numeric value throws.
 */
package com.ALVOLIO.Qpaile.Tools;

import java.util.Comparator;
import java.util.HashMap;

public class ContactInfo_list_Apps implements Comparator<Object>
{

	@Override
	public int compare(Object arg1, Object arg2)
	{
		int flag = 0;
		HashMap<String, Object> tt1 = (HashMap<String, Object>) arg1;
		HashMap<String, Object> tt2 = (HashMap<String, Object>) arg2;
		flag = Integer.valueOf(tt1.get("type").toString()).compareTo(Integer.valueOf(tt2.get("type").toString()));
		if (flag == 0)
		{
			// The operands are reversed for descending order: number 9 sorts before 3.
			flag = Integer.valueOf(tt2.get("number").toString()).compareTo(Integer.valueOf(tt1.get("number").toString()));
		}

		return flag;
	}
}
