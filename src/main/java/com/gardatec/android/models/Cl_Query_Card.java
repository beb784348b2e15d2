/*
 * Collects card types: each record tag starts a new Card, which is appended to cards.
 */
package com.gardatec.android.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡种类列表（cl_query_card）. The item tag is not known from the app; "record" is the
 * convention of the other list models.
 */
public class Cl_Query_Card extends ListModel<Card> {
	public List<Card> cards;

	public Cl_Query_Card() {
		super("record");
	}

	@Override
	protected Card newItem() {
		// The list is created on the first record, so cards stays null when no record arrives.
		if (cards == null) {
			cards = new ArrayList<Card>();
		}
		Card card = new Card();
		cards.add(card);
		return card;
	}
}
