package com.raltetix.mobizen.gametalk.controller.start.game.adapter;

import android.view.View;

import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceAddButtonAction;

import de.greenrobot.event.EventBus;

/**
 * The "add a game" cell at the top of my games: a tap asks the list's screen to open the game
 * choice.
 */
public class GameAddButtonHolder extends BaseViewHolder<Object> {

    public GameAddButtonHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(Object object) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GameChoiceAddButtonAction(GameChoiceAddButtonAction.TYPE_TOP_ADD_BUTTON));
            }
        });
    }
}
