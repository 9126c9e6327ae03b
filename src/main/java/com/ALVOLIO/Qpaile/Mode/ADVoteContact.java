package com.ALVOLIO.Qpaile.Mode;

/**
 * One option of an ad's vote: its label, the key sent as vote_option_idxs, and whether it is picked.
 */
public class ADVoteContact extends ADQuestionContact {

	public ADVoteContact(String title, String key, boolean select) {
		super(title, key, select);
	}
}
