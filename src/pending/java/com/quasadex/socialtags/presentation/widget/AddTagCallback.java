/*
 * Input-dialog callback that adds the entered text as a hash tag to the bar's shared store. It
 * then broadcasts a HashTagsUpdatedEvent so that subscribed views refresh.
 */
package com.quasadex.socialtags.presentation.widget;

import org.greenrobot.eventbus.EventBus;

import dialog.InputDialog;

import events.HashTagsUpdatedEvent;

class AddTagCallback extends InputDialog.Callback {

    final BufferBarView barView;

    AddTagCallback(BufferBarView barView) {
        this.barView = barView;
    }

    @Override
    public void onInput(String title, Object object, String value) {
        barView.appState.getHashTagStore().addHashTag(value);
        // The event is posted after the store change, so subscribers read the new tag.
        EventBus.getDefault().post(new HashTagsUpdatedEvent());
    }
}
