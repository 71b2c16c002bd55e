/*
 * Same shape as ActiveWidgets: a live widget set and a draft widget set, both null until set.
 */
package com.norrirex.domain;

public class DeletedWidgets {
	private LiveWidgets live_widget = null;
	private DraftWidgets draft_widget = null;

	public LiveWidgets getLive_widget() {
		return live_widget;
	}

	public void setLive_widget(LiveWidgets liveWidgets) {
		this.live_widget = liveWidgets;
	}

	public DraftWidgets getDraft_widget() {
		return draft_widget;
	}

	public void setDraft_widget(DraftWidgets draftWidgets) {
		this.draft_widget = draftWidgets;
	}

}
