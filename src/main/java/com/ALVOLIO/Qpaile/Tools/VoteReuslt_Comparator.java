/*
 * Sorts VoteResultContact items by progress, highest first, by comparing the second argument's
 * value to the first. For example, progress 80 against 30 returns a negative result, which places
 * 80 ahead. Any other argument type throws ClassCastException.
 */
package com.ALVOLIO.Qpaile.Tools;

import com.ALVOLIO.Qpaile.Mode.VoteResultContact;

import java.util.Comparator;

public class VoteReuslt_Comparator implements Comparator<Object>{

    @Override
    public int compare(Object arg1, Object arg2) {
        
        VoteResultContact tt1 = (VoteResultContact)arg1;
        VoteResultContact tt2 = (VoteResultContact)arg2;
        // 按进度从大到小排序
        int flag = (Integer.valueOf(tt2.getProgress())).compareTo(Integer.valueOf(tt1.getProgress()));
        return flag;
    }

}
