package com.ALVOLIO.Qpaile.Adapter;

import android.content.Context;

import com.ALVOLIO.Qpaile.Mode.ADVoteContact;
import com.ALVOLIO.Qpaile.R;

import java.util.ArrayList;

/**
 * Options of an ad's vote, one row each, as the question's (ADQuestionAdapter) with the vote's backgrounds.
 */
public class ADVoteAdapter extends ADQuestionAdapter {

	public ADVoteAdapter(Context context, ArrayList<ADVoteContact> contact) {
		super(context, contact, R.drawable.vote_select, R.drawable.vote_select_false);
	}
}
